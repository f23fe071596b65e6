/*
 * Turns a list of courses into rows that each show the course name above a nested list of its
 * cached items, which CourseCacheItemAdapter draws. Each getView builds a new child adapter over
 * that course's knowledge list and hands it the shared checkbox-hidden flag plus a callback. When
 * a child item becomes checked, the callback marks every cached item with the same id in all
 * courses as checked, then redraws the whole outer list. After the child adapter is attached, the
 * nested list's height is set to the summed height of its rows so it shows in full inside the
 * outer row. Calling checkbox() changes the flag and forces that redraw, which is how the new flag
 * reaches the child adapters.
 */
package net.ralrivel.project.megrez.function.educational.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.CourseCacheEntity;
import net.ralrivel.project.megrez.entity.CourseEntity;

public class CourseCacheAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<CourseEntity> mEntityList;
    private ListView mListView;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Read only when getView creates a child adapter, so a new value shows up only after a redraw.
     */
    private boolean isHiddencheckbox = true;

    public CourseCacheAdapter(Context context, List<CourseEntity> entityList,
                        ListView listView, boolean isHiddencheckbox) {
        mContext = context;
        mEntityList = entityList;
        mListView = listView;
        this.isHiddencheckbox = isHiddencheckbox;
    }

    @Override
    public int getCount() {
        // One row per course; a null list throws here.
        return mEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids shift when the list is reordered.
        return position;
    }

    /**
     * Caches the two looked-up views on the row through setTag, so a recycled row skips
     * findViewById.
     */
    public static class ViewHolder {
        TextView courseName;
        ListView videoLv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final CourseEntity entity = mEntityList.get(position);
        ViewHolder holder;
        // A recycled view is reused only when it carries a holder tag; the assignment inside the
        // condition already loads the holder, otherwise a fresh row is inflated.
        if (convertView != null && (holder = (ViewHolder) convertView.getTag()) != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.course_cache, null);

            holder.courseName = (TextView) convertView.findViewById(R.id.course_cache_name_txt);

            holder.videoLv = (ListView) convertView.findViewById(R.id.video_name_lv);

            convertView.setTag(holder);
        }

        // A new child adapter is made on every bind, including for recycled rows, so checked state
        // must live in the CourseCacheEntity objects rather than in the adapter.
        holder.videoLv.setAdapter(new CourseCacheItemAdapter(mContext, entity.getKnowledgeList(),
                holder.videoLv, isHiddencheckbox, new CourseCacheItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String id) {
                // Scans all courses, not just this row's, so an id listed under several courses
                // gets checked in every one; items already checked stay checked and nothing is
                // unchecked here.
                Iterator<CourseEntity> courseIterator = mEntityList.iterator();
                while(courseIterator.hasNext()){
                    CourseEntity courseEntity = courseIterator.next();
                    List<CourseCacheEntity> courseCacheEntityList = courseEntity.getKnowledgeList();
                    // Courses with a null or empty knowledge list are skipped; an item whose id is
                    // null would throw on equals.
                    if(courseCacheEntityList != null && !courseCacheEntityList.isEmpty()){
                        Iterator<CourseCacheEntity> childIterator = courseCacheEntityList.iterator();
                        while(childIterator.hasNext()){
                            CourseCacheEntity courseCacheEntity = childIterator.next();
                            if(courseCacheEntity.getId().equals(id)){
                                courseCacheEntity.setIsChecked(true);
                            }
                        }
                    }
                }
                // Redrawing rebinds every row and rebuilds each child adapter, so the nested lists
                // pick up the new checked flags.
                notifyDataSetChanged();
            }
        }));
        // Must run after setAdapter, because the method reads the list's adapter and returns early
        // when there is none.
        setListViewHeightBasedOnChildren(holder.videoLv);
        holder.courseName.setText(entity.getCourseName());
        return convertView;
    }

    /**
     * Child adapters receive the flag only in their constructor, so the redraw here is what passes
     * the new value on to them.
     */
    public void checkbox(Boolean isHiddencheckbox){
        this.isHiddencheckbox = isHiddencheckbox;
        notifyDataSetChanged();// 更新列表,方法内部随之调用 getView
    }

    private List<CourseCacheEntity> getEntityList() {
        List<CourseCacheEntity> list = new ArrayList<>();
        CourseCacheEntity entity = null;
        entity = new CourseCacheEntity();
        entity.setVideoName("第一张第一节知识点3数学物理方法");
        entity.setSize("12MB");
        list.add(entity);
        entity = new CourseCacheEntity();
        entity.setVideoName("第一张第一节知识点3数学物理方法");
        entity.setSize("12MB");
        list.add(entity);
        entity = new CourseCacheEntity();
        entity.setVideoName("第一张第一节知识点3数学物理方法");
        entity.setSize("12MB");
        list.add(entity);
        return list;
    }

    /**
     * Sizes a nested list to show every row without scrolling. It inflates and measures each row
     * through the list's own adapter and writes the total into the list's layout params.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // Both measure specs of zero are UNSPECIFIED, so each row reports its natural height
            // without a width limit.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The total is the row heights plus one divider between each pair of rows; for example, 3
        // rows of 40px with a 2px divider give 120 + 2 × 2 = 124.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        // The cast just before this needs the parent layout to supply MarginLayoutParams, or it
        // throws ClassCastException; the margins of 10 are raw pixels, not dp.
        listView.setLayoutParams(params);
    }


    @Override
    public void onClick(View v) {
        // Expects an Integer position in the clicked view's tag; a missing tag fails on unboxing.
        int position = (Integer) v.getTag();

        if (mOnItemClickListener != null) {
            // Forwards with a null parent view and an id of 0, so listeners should rely only on
            // the position.
            mOnItemClickListener.onItemClick(null, v, position, 0);
        }
    }

    /**
     * 设置 监听事件
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        // Replaces any earlier listener; passing null turns forwarding off.
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 获取课程缓存列表列表
     */
    public List<CourseEntity> getList() {
        // Returns the adapter's own list rather than a copy, so a caller's edits show after the
        // next notifyDataSetChanged.
        return mEntityList;
    }
}
