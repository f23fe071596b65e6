/*
 * Binds a list of course play-history entries to the rows of a ListView, showing each entry's
 * course name and play date. getView inflates a row or reuses a recycled one, keeping its child
 * views in a ViewHolder stored as the row's tag. It also stores the row position as the tag of the
 * row's clickable container. Taps on that container come back to onClick, which turns the tag back
 * into a position and forwards it to the listener set through setOnItemClickListener.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.StudyCourseHistoryEntity;

public class PlayHistoryAdapter extends BaseAdapter implements  View.OnClickListener{
    private Context mContext;
    private List<StudyCourseHistoryEntity> mEntityList;
    private MyTestItemAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private ListView mListView;

    public PlayHistoryAdapter(Context context,List<StudyCourseHistoryEntity> entityPlayHistoryList,ListView listView) {
        this.mContext = context;
        this.mEntityList = entityPlayHistoryList;
        this.mListView = listView;
    }

    @Override
    public int getCount() {
        // The row count comes straight from the backing list, so the list must not be null.
        // Callers that change it through getList need notifyDataSetChanged before the ListView
        // shows the change.
        return mEntityList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        StudyCourseHistoryEntity entity = mEntityList.get(i);
        // A recycled view is reused only if it carries a ViewHolder tag. Otherwise a fresh row is
        // inflated and its children are looked up once.
        if (view == null||((ViewHolder)view.getTag()) == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) mContext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(
                    R.layout.play_history_item, null);
            holder.parent = (RelativeLayout) view.findViewById(R.id.parent_rel);
            holder.playImg = (ImageView) view.findViewById(R.id.play_history_img);
            holder.content = (TextView) view.findViewById(R.id.play_history_content_txt);
            holder.time = (TextView) view.findViewById(R.id.play_history_time_txt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The listener and position tag are set again on every bind, because a recycled row may
        // last have shown another position.
        holder.parent.setOnClickListener(this);
        holder.parent.setTag(i);
        holder.content.setText(entity.getCourseName());
        holder.time.setText(entity.getPlaydate());

        return view;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set in getView. The listener gets a null AdapterView and
        // an id of 0, so it can rely only on the position and the clicked view.
        int postion = (Integer) v.getTag();
        if(mOnItemClickListener != null){
            mOnItemClickListener.onItemClick(null, v, postion, 0);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    public static class ViewHolder {
        TextView content;
        RelativeLayout parent;
        TextView time;
        ImageView playImg;
    }

    /**
     * Returns the same list object passed to the constructor, not a copy.
     */
    public List<StudyCourseHistoryEntity> getList(){
        return mEntityList;
    }
}
