/*
 * Shows study-plan courses, one row each, with the title, an icon chosen by course type and the
 * credit count followed by a unit suffix. Rows are recycled through a tagged holder. onClick
 * forwards a tagged view's position to an optional AdapterView listener.
 */
package net.ralrivel.project.megrez.function.educational.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.CourseInfoEntity;

public class MyPlanItemAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<CourseInfoEntity> mEntityList;
    private ListView mListView;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public MyPlanItemAdapter(Context context, List<CourseInfoEntity> entityList, ListView listView) {
        mContext = context;
        mEntityList = entityList;
        mListView = listView;
    }

    @Override
    public int getCount() {
        // One row per course in the plan.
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
        TextView course;
        ImageView compulsory;
        /**
         * Caches the title, type icon and credits views for recycled rows.
         */
        TextView credits;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final CourseInfoEntity entity = mEntityList.get(position);
        ViewHolder holder;
        // A recycled view is reused only if it holds a holder tag.
        if (convertView != null && (holder = (ViewHolder) convertView.getTag()) != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_test_list, null);
            holder.course = (TextView) convertView.findViewById(R.id.my_plan_course_txt);
            holder.compulsory = (ImageView) convertView.findViewById(R.id.my_plan_compulsory_img);
            holder.credits = (TextView) convertView.findViewById(R.id.my_plan_credits_txt);

            convertView.setTag(holder);
        }
        // 显示
        holder.course.setText(entity.getTitle());

        // Type 1 and type 2 each pick their own icon; any other value sets nothing, so a recycled
        // row keeps the icon of whatever row it showed before.
        if(entity.getCourseType() == 1){
            holder.compulsory.setBackgroundResource(R.mipmap.compulsory);
        } else if(entity.getCourseType() == 2){
            holder.compulsory.setBackgroundResource(R.mipmap.nocompulsory);
        }
        // The credit value is joined with the unit suffix, so a credit of 3 is shown as 3 followed
        // by the suffix.
        holder.credits.setText(entity.getCredit() + "学分");
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Needs an Integer tag on the clicked view.
        int position = (Integer) v.getTag();

        if (mOnItemClickListener != null) {
            // The parent view is null and the id is 0; only the position carries information.
            mOnItemClickListener.onItemClick(null, v, position, 0);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        // Replaces any earlier listener.
        this.mOnItemClickListener = onItemClickListener;
    }
    public List<CourseInfoEntity> getList() {
        // Returns the live list the adapter draws from.
        return mEntityList;
    }
}
