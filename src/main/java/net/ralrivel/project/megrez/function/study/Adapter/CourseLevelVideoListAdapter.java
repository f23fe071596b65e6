/*
 * Lists course videos by name and reports a tapped row's position to the caller. A tap goes
 * through onClick, which forwards the position to the OnItemClickListener given to the first
 * constructor. With the second constructor that listener stays null, and taps do nothing.
 */
package net.ralrivel.project.megrez.function.study.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.StudyCouseVideoListEntity;

/**
 * 视频列表适配器
 */
public class CourseLevelVideoListAdapter extends RecyclerView.Adapter<CourseLevelVideoListAdapter.VideoViewHolder> implements
        View.OnClickListener {
    private Context mContext;
    private List<StudyCouseVideoListEntity> mDatas;
    private OnItemClickListener mOnItemClickListener;
    private OnItemCheckedListener mOnItemCheckedListener;

    public CourseLevelVideoListAdapter(Context context, List<StudyCouseVideoListEntity> datas, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.mDatas = datas;
        this.mOnItemClickListener = onItemClickListener;
    }

    public CourseLevelVideoListAdapter(Context context, List<StudyCouseVideoListEntity> datas, OnItemCheckedListener onItemCheckedListener) {
        this.mContext = context;
        this.mDatas = datas;
        this.mOnItemCheckedListener = onItemCheckedListener;
    }


    @Override
    public CourseLevelVideoListAdapter.VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CourseLevelVideoListAdapter.VideoViewHolder viewHolder = new CourseLevelVideoListAdapter.VideoViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.study_detail_course_level_video_list_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CourseLevelVideoListAdapter.VideoViewHolder holder, int position) {
        StudyCouseVideoListEntity entity = mDatas.get(position);
        // 视频名称
        holder.tvVideoName.setText(entity.getName());
        // The position goes in the tag so the one shared listener can tell which row was tapped.
        // It is rewritten on every bind because holders are reused for other positions.
        holder.container.setTag(position);
        holder.container.setOnClickListener(this);

    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        // Every clickable container gets its position tag in onBindViewHolder, so the tag can be
        // unboxed to an int here.
        int position = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.container:
                // The null check covers adapters built with the OnItemCheckedListener constructor,
                // which stores no click listener.
                if(mOnItemClickListener != null)
                    mOnItemClickListener.OnItemClick(position);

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
        TextView tvVideoName, tvWatched;
        ImageView ivCacheComplete;

        public VideoViewHolder(View view) {
            super(view);
            // All four views are found once per inflated row and reused across binds.
            container = ((RelativeLayout) view.findViewById(R.id.container));
            tvVideoName = (TextView) view.findViewById(R.id.tv_video_name);
            ivCacheComplete = (ImageView) view.findViewById(R.id.iv_cache_complete);
            tvWatched = (TextView) view.findViewById(R.id.tv_watched);
        }
    }
}
