/*
 * Supplies study group rows to an AdapterView, each row showing the group chat icon and the
 * group's name in team_list_item. The tag sets the third text: 2 shows the label for a group the
 * contact belongs to, and any other value leaves it blank. The two-argument constructor passes 1.
 */
package net.ralrivel.project.megrez.function.team.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.AppTeamEntity;

/**
 * 学习组列表（组图标、组名）；tag 2 为联系人名片中所在的学习组
 */
public class TeamStudyGroupAdapter extends BaseAdapter {

    private Context mContext;
    private List<AppTeamEntity> mDatas;
    private int mTag;

    public TeamStudyGroupAdapter(Context context, List<AppTeamEntity> datas) {
        this(context, datas, 1);
    }

    public TeamStudyGroupAdapter(Context context, List<AppTeamEntity> datas, int tag) {
        mContext = context;
        mDatas = datas;
        mTag = tag;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so no row is ever requested from it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing view is inflated. A recycled row keeps its layout and has all three
        // fields overwritten below, so no text from an earlier row survives.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.team_list_item, null);
        }
        ((android.widget.ImageView) convertView.findViewById(R.id.team_list_item_avatar)).setImageResource(R.mipmap.group_chat);
        ((TextView) convertView.findViewById(R.id.team_list_item_name)).setText(mDatas.get(position).getName());
        ((TextView) convertView.findViewById(R.id.team_list_item_info)).setText(mTag == 2 ? "所在学习组" : "");
        return convertView;
    }
}
