/*
 * Shows course videos as rows, each with a name and a check box, and lets the user select or
 * deselect a row by tapping it. The selection is stored in each StudyCouseVideoListEntity's
 * checked flag, not in the views. onClick flips the flag for the tapped position and asks
 * RecyclerView to rebind that row, and onBindViewHolder copies the flag into the check box.
 * getCheckedDataMap and getCheckedResourceIds read the same flags back so a caller can collect the
 * chosen videos.
 */
package net.ralrivel.project.megrez.function.study.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.StudyCouseVideoListEntity;

/**
 * 缓存视频列表适配器
 */
public class CourseLevelDownloadVideoListAdapter extends RecyclerView.Adapter<CourseLevelDownloadVideoListAdapter.VideoViewHolder> implements
        View.OnClickListener {
    private Context mContext;
    /**
     * Held by reference, so the caller's list and the adapter's list are one object, and getDatas
     * hands out that same list.
     */
    private List<StudyCouseVideoListEntity> mDatas;

    public CourseLevelDownloadVideoListAdapter(Context context, List<StudyCouseVideoListEntity> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }


    @Override
    public CourseLevelDownloadVideoListAdapter.VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CourseLevelDownloadVideoListAdapter.VideoViewHolder viewHolder = new CourseLevelDownloadVideoListAdapter.VideoViewHolder(LayoutInflater.from(
                mContext).inflate(R.layout.study_download_course_level_video_list_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CourseLevelDownloadVideoListAdapter.VideoViewHolder holder, int position) {
        StudyCouseVideoListEntity entity = mDatas.get(position);

        holder.childClassName.setText(entity.getName());
        // This adapter is the one listener shared by every row, so the row's position is stored in
        // the container's tag and read back in onClick to find which entity to toggle.
        holder.container.setOnClickListener(this);
        holder.container.setTag(position);

        // The check box is rewritten from the entity on every bind, so a recycled holder never
        // keeps the tick of the row it showed before.
        holder.childCheckBox.setChecked(entity.isChecked());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<StudyCouseVideoListEntity> getDatas() {
        return mDatas;
    }

    /**
     * 获取选中的视频列表
     */
    public Map<String, StudyCouseVideoListEntity> getCheckedDataMap() {
        // Keyed by resource id. If two checked entities share an id, the later one in list order
        // replaces the earlier, so the map can hold fewer entries than getCheckedResourceIds
        // returns.
        Map<String, StudyCouseVideoListEntity> videoListMap = new HashMap<String, StudyCouseVideoListEntity>();
        if (mDatas == null || mDatas.isEmpty()) {
            return videoListMap;
        }

        Iterator<StudyCouseVideoListEntity> iterator = mDatas.iterator();
        while (iterator.hasNext()) {
            StudyCouseVideoListEntity videoListEntity = iterator.next();
            if (videoListEntity.isChecked()) {
                videoListMap.put(videoListEntity.getResourceId(), videoListEntity);
            }
        }

        return videoListMap;
    }

    public List<String> getCheckedResourceIds() {
        List<String> resourceIds = new ArrayList<String>();
        if (mDatas == null || mDatas.isEmpty()) {
            return resourceIds;
        }

        Iterator<StudyCouseVideoListEntity> iterator = mDatas.iterator();
        while (iterator.hasNext()) {
            StudyCouseVideoListEntity videoListEntity = iterator.next();
            if (videoListEntity.isChecked()) {
                // Ids are kept in list order, and a repeated id is added once per checked entity,
                // unlike in the map variant.
                resourceIds.add(videoListEntity.getResourceId());
            }
        }
        return resourceIds;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.container:

                StudyCouseVideoListEntity childItem = mDatas.get(position);
                // The model is toggled first, and notifyItemChanged then makes onBindViewHolder
                // redraw the check box from it. Without the notify, the tick would not change on
                // screen until the row was rebound for some other reason.
                childItem.setChecked(!childItem.isChecked());
                notifyItemChanged(position);

                break;

            default:
                break;
        }
    }

    public interface OnItemCheckedListener {
        public void OnItemChecked(int position, boolean checked);
    }

    public interface OnItemClickListener {
        public void OnItemClick(int position);
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView childClassName;
        CheckBox childCheckBox;

        public VideoViewHolder(View view) {
            super(view);

            // Each view is looked up once per inflated row, so binding a row needs no view
            // searches.
            container = ((RelativeLayout) view.findViewById(R.id.container));
            childClassName = ((TextView) view.findViewById(R.id.tv_video_name));
            childCheckBox = ((CheckBox) view.findViewById(R.id.video_checkBox));


        }
    }
}
