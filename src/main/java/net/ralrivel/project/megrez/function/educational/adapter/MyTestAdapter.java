/*
 * Lays out an exam schedule: each row shows a date and time from a MyTestEntity above a nested
 * course list drawn by MyTestItemAdapter. The nested list's contents come from getEntityList,
 * which builds the same five course entries on each call, not from the row's entity. After a new
 * child adapter is attached, AndroidUtils.adapterListViewHeight is applied to the nested list.
 */
package net.ralrivel.project.megrez.function.educational.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.CourseEntity;
import net.ralrivel.project.megrez.entity.MyTestEntity;
import net.ralrivel.project.megrezlib.utils.AndroidUtils;

public class MyTestAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<MyTestEntity> mEntityList;
    private ListView mListView;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Overwritten on every getView, so it refers only to the child adapter of the row bound most
     * recently.
     */
    private MyTestItemAdapter mAdapter;

    public MyTestAdapter(Context context, List<MyTestEntity> entityList,
                         ListView listView) {
        mContext = context;
        mEntityList = entityList;
        mListView = listView;
    }

    @Override
    public int getCount() {
        // One schedule row per exam entry.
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
        TextView testTime;
        ListView testLv;
        TextView mTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MyTestEntity entity = mEntityList.get(position);
        ViewHolder holder;
        // Reuses a recycled view only when it carries a holder tag.
        if (convertView != null && (holder = (ViewHolder) convertView.getTag()) != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_test_list_item, null);
            holder.testTime = (TextView) convertView.findViewById(R.id.test_time_item_tv);
            holder.mTime = (TextView) convertView.findViewById(R.id.time_test_tv);
            holder.testLv = (ListView) convertView.findViewById(R.id.test_item_lv);

            convertView.setTag(holder);
        }
        // Every bind creates a new child adapter over a new list, so all rows show the same five
        // courses whatever their position.
        mAdapter = new MyTestItemAdapter(mContext, getEntityList(), holder.testLv);
        holder.testLv.setAdapter(mAdapter);
        AndroidUtils.adapterListViewHeight(holder.testLv);
        // 显示
        holder.testTime.setText(entity.getDate());
        // Date and time are rewritten on every bind, so recycled rows show nothing left over.
        holder.mTime.setText(entity.getTime());
        return convertView;
    }

    /**
     * Returns a new list of five CourseEntity objects on each call, each with only its content
     * text set; the first two have the same text.
     */
    private List<CourseEntity> getEntityList() {
        List<CourseEntity> list = new ArrayList<>();
        CourseEntity entity = null;
        entity = new CourseEntity();
        entity.setContent("多媒体技术基础");
        list.add(entity);
        entity = new CourseEntity();
        entity.setContent("多媒体技术基础");
        list.add(entity);
        entity = new CourseEntity();
        entity.setContent("钢结构设计原理");
        list.add(entity);
        entity = new CourseEntity();
        entity.setContent("邓小平理论与三个代表重要思想");
        list.add(entity);
        entity = new CourseEntity();
        entity.setContent("大学英语");
        list.add(entity);
        return list;
    }



    @Override
    public void onClick(View v) {
        // Expects an Integer position tag on the clicked view.
        int position = (Integer) v.getTag();

        if (mOnItemClickListener != null) {
            // Forwards a null parent view and an id of 0.
            mOnItemClickListener.onItemClick(null, v, position, 0);
        }
    }

    /**
     * 设置 监听事件
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        // A null value turns forwarding off.
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 获取考试列表
     */
    public List<MyTestEntity> getList() {
        // Returns the backing list itself, not a copy.
        return mEntityList;
    }
}
