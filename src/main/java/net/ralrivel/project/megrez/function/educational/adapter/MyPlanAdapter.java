package net.ralrivel.project.megrez.function.educational.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.TermCourseListEntity;
import net.ralrivel.project.megrezlib.utils.AndroidUtils;

/**
 * 教学计划：按学期分组，每个学期一行，行内嵌套该学期的课程列表（MyPlanItemAdapter）
 */
public class MyPlanAdapter extends BaseAdapter {
    private Context mContext;
    private List<TermCourseListEntity> mEntityList;
    private ListView mListView;

    public MyPlanAdapter(Context context, List<TermCourseListEntity> entityList, ListView listView) {
        mContext = context;
        mEntityList = entityList;
        mListView = listView;
    }

    @Override
    public int getCount() {
        return mEntityList == null ? 0 : mEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        TextView termName;
        ListView courseLv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TermCourseListEntity entity = mEntityList.get(position);
        ViewHolder holder;
        if (convertView != null && (holder = (ViewHolder) convertView.getTag()) != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_plan_term_item, null);
            holder.termName = (TextView) convertView.findViewById(R.id.my_plan_term_name_txt);
            holder.courseLv = (ListView) convertView.findViewById(R.id.my_plan_term_course_lv);
            convertView.setTag(holder);
        }
        holder.termName.setText(entity.getTermName());
        holder.courseLv.setAdapter(new MyPlanItemAdapter(mContext, entity.getCourseInfoList(), holder.courseLv));
        AndroidUtils.adapterListViewHeight(holder.courseLv);
        return convertView;
    }
}
