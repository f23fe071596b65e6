/*
 * Lists course names from CourseEntity content text, one row each. Tapping a row opens
 * MyTestContentActivity with a bare intent that carries nothing about the tapped course. A
 * separate onClick forwards a tagged view's position to an optional AdapterView listener.
 */
package net.ralrivel.project.megrez.function.educational.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.CourseEntity;
import net.ralrivel.project.megrez.function.educational.MyTestContentActivity;

public class MyTestItemAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<CourseEntity> mEntityList;
    private ListView mListView;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public MyTestItemAdapter(Context context, List<CourseEntity> entityList, ListView listView) {
        mContext = context;
        mEntityList = entityList;
        mListView = listView;
    }

    @Override
    public int getCount() {
        // One row per course entity.
        return mEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        TextView content;
        RelativeLayout contentLin;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CourseEntity entity = mEntityList.get(position);
        ViewHolder holder;
        // A recycled view is reused only if it has a holder tag.
        if (convertView != null && (holder = (ViewHolder) convertView.getTag()) != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_test_list_inner_item, null);
            holder.content = (TextView) convertView.findViewById(R.id.item_content_txt);
            holder.contentLin = (RelativeLayout) convertView.findViewById(R.id.item_content_rel);

            convertView.setTag(holder);
        }
        // Stores the position for handlers that read it back, such as onClick below; the inline
        // listener set next doesn't read it.
        holder.contentLin.setTag(position);
        // A new listener object is attached on each bind and replaces the one left on a recycled
        // row.
        holder.contentLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent has no extras, so every row opens the same screen. mContext must be
                // able to start activities; a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // or startActivity throws.
                Intent intent = new Intent(mContext, MyTestContentActivity.class);
                mContext.startActivity(intent);
            }
        });
        // 显示
        holder.content.setText(entity.getContent());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Reads back an Integer position tag; a view without one throws on unboxing.
        int position = (Integer) v.getTag();

        if (mOnItemClickListener != null) {
            // Passes a null parent view and an id of 0 with the position.
            mOnItemClickListener.onItemClick(null, v, position, 0);
        }
    }

    /**
     * 设置 监听事件
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        // Replaces any earlier listener; null turns forwarding off.
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 获取课程列表
     */
    public List<CourseEntity> getList() {
        // Returns the list the adapter displays, not a copy.
        return mEntityList;
    }
}
