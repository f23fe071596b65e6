/*
 * Fills a grade list: each row pairs a course name with its grade, both taken from a
 * QueryCourseEntity. getView reuses recycled rows through a tagged holder. onClick turns a tagged
 * view's position into a call on an optional AdapterView listener.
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

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.QueryCourseEntity;

public class MyGradesAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<QueryCourseEntity> mEntityList;
    private ListView mListView;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private MyTestItemAdapter mAdapter;

    public MyGradesAdapter(Context context, List<QueryCourseEntity> entityList,
                           ListView listView) {
        mContext = context;
        mEntityList = entityList;
        mListView = listView;
    }
	
    @Override
    public int getCount() {
        // One row per grade entry; a null list throws.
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
        TextView courseName;
        /**
         * Holds the two text views so recycled rows skip view lookups.
         */
        TextView grades;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final QueryCourseEntity entity = mEntityList.get(position);
        ViewHolder holder;
        // Reuses a recycled view only when it carries a holder tag; otherwise it inflates a new
        // row.
        if (convertView != null && (holder = (ViewHolder) convertView.getTag()) != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_grade_query_item, null);
            holder.courseName = (TextView) convertView.findViewById(R.id.course_name_txt);
            holder.grades = (TextView) convertView.findViewById(R.id.course_grades_txt);
            convertView.setTag(holder);
        }
        // Both fields are rewritten on every bind, so a recycled row shows nothing left over from
        // its old position.
        holder.grades.setText(entity.getGrades());
        holder.courseName.setText(entity.getCourse());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must carry an Integer tag, or the cast and unboxing throw.
        int position = (Integer) v.getTag();

        if (mOnItemClickListener != null) {
            // Passes a null parent view and an id of 0 along with the position.
            mOnItemClickListener.onItemClick(null, v, position, 0);
        }
    }

    /**
     * 设置 监听事件
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        // A null listener turns forwarding off.
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 获取成绩列表
     */
    public List<QueryCourseEntity> getList() {
        // Returns the same list the adapter displays.
        return mEntityList;
    }
}
