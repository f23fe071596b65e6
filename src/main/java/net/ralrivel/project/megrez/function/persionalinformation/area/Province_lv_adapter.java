/*
 * Adapts a map of string pairs for a list. The row count is the map's size, and each row's id is
 * its position.
 */
package net.ralrivel.project.megrez.function.persionalinformation.area;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.Map;

import net.ralrivel.project.megrez.R;

public class Province_lv_adapter extends BaseAdapter {

    private Context context;
    private Map<String, String> parameMap;

    public Province_lv_adapter(Context context, Map<String, String> parameMap) {
        this.context = context;
        this.parameMap = parameMap;

    }

    @Override
    public int getCount() {
        // The count follows the map's current size, so entries added to the shared map change the
        // count the list sees.
        return parameMap.size();
    }

    @Override
    public Object getItem(int position) {
        return parameMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListView listView;
        if (convertView == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.persional_province_list_item, null);
            listView = (ListView) view.findViewById(R.id.province_lv);


        } else {
            View view = (View) convertView.getTag();
        }

        return null;
    }
}
