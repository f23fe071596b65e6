/*
 * Binds cached video items to rows showing name, size, cache state and a checkbox whose visibility
 * follows a flag. Tapping a row flips that entity's checked flag and redraws this list. When the
 * item becomes checked, it also reports the item's id through OnItemClickListener; unchecking
 * reports nothing. The checked state is kept on the entities, so it survives the parent adapter
 * recreating this adapter.
 */
package net.ralrivel.project.megrez.function.educational.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.CourseCacheEntity;

public class CourseCacheItemAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<CourseCacheEntity> mEntityList;
    private ListView mListView;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Fixed when the adapter is built; checkbox() changes it only for later binds.
     */
    private boolean isHiddencheckbox = true;
    private MyTestItemAdapter mAdapter;

    public CourseCacheItemAdapter(Context context, List<CourseCacheEntity> entityList,
                                  ListView listView, boolean isHiddencheckbox, OnItemClickListener onItemClickListener) {
        mContext = context;
        mEntityList = entityList;
        mListView = listView;
        this.isHiddencheckbox = isHiddencheckbox;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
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
        TextView videoName;
        TextView videoSize;
        TextView finishDu;
        ImageView finishDuImg;
        LinearLayout parent;
        CheckBox check;
    }

    /**
     * Called with the item's id, and only when a tap turns an item from unchecked to checked.
     */
    public interface OnItemClickListener{
        void onItemClick(String id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final CourseCacheEntity entity = mEntityList.get(position);
        ViewHolder holder;
        // Same reuse rule as the outer adapter: a recycled view is used only if it holds a holder
        // tag.
        if (convertView != null && (holder = (ViewHolder) convertView.getTag()) != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.course_cache_item, null);
            holder.parent = (LinearLayout) convertView.findViewById(R.id.course_cache_lin);
            holder.videoName = (TextView) convertView.findViewById(R.id.video_cache_item_txt);
            holder.videoSize = (TextView) convertView.findViewById(R.id.video_size_txt);
            holder.finishDu = (TextView) convertView.findViewById(R.id.finish_du_txt);
            holder.finishDuImg = (ImageView) convertView.findViewById(R.id.finish_du_img);
            holder.check = (CheckBox) convertView.findViewById(R.id.course_cache_cb);
            convertView.setTag(holder);
        }

        // 为条目添加监听事件
        holder.parent.setTag(position);
        // The position tag just above is reset on every bind because recycled rows move to new
        // positions; onClick reads it back to find the entity.
        holder.parent.setOnClickListener(this);

        holder.videoName.setText(entity.getVideoName());
        holder.videoSize.setText(entity.getSize());
        // Concatenating with an empty string passes the cache state to setText in its string form.
        holder.finishDu.setText("" + entity.getCacheState());
        // GONE also frees the checkbox's layout space, unlike INVISIBLE.
        holder.check.setVisibility(isHiddencheckbox ? View.GONE : View.VISIBLE);
        // Set on every bind so a recycled checkbox doesn't carry over the previous row's state.
        holder.check.setChecked(entity.isChecked());
        return convertView;
    }

    /**
     * Only stores the flag without redrawing; it shows on the next getView.
     */
    public void checkbox(Boolean isHiddencheckbox){
        this.isHiddencheckbox = isHiddencheckbox;
    }

    @Override
    public void onClick(View v) {
        // Reads back the Integer position that getView stored on the row container.
        int position = (Integer) v.getTag();

        switch (v.getId()) {
            // Only the row container is registered with this listener, so other ids fall through.
            case R.id.course_cache_lin:
                CourseCacheEntity courseEntity = mEntityList.get(position);
                courseEntity.setIsChecked(!courseEntity.isChecked()); // 设置相反
                // Redraws first, then checks the new state: an unchecked item becomes checked and
                // fires the callback with its id, while a checked item becomes unchecked and fires
                // nothing.
                notifyDataSetChanged();// 更新列表,方法内部随之调用 getView
                if(courseEntity.isChecked()){
                    if (mOnItemClickListener != null){
                        // In the outer adapter this callback redraws the parent list, which
                        // rebuilds this adapter from the same entities.
                        mOnItemClickListener.onItemClick(courseEntity.getId());
                    }
                }
                break;
        }

    }

    /**
     * 获取课程缓存列表列表
     */
    public List<CourseCacheEntity> getList() {
        // Returns the live backing list, not a copy.
        return mEntityList;
    }
}
