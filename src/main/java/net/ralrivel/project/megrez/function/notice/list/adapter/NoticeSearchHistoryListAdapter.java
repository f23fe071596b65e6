/*
 * Shows search history strings as clickable rows in list order. The position kept in each row's
 * tag is passed to the OnItemClickListener given to the constructor.
 */
package net.ralrivel.project.megrez.function.notice.list.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;

public class NoticeSearchHistoryListAdapter extends RecyclerView.Adapter<NoticeSearchHistoryListAdapter.NoticeSearchHistoryViewHolder> implements View.OnClickListener{

    private Context mContext;

    /**
     * Each string is shown as-is; getItemCount is its size.
     */
    private List<String> mDatas;

    private OnItemClickListener mOnItemClickListener;

    public NoticeSearchHistoryListAdapter(Context context, List<String> mDatas, OnItemClickListener onItemClickListener){
        this.mContext = context;
        this.mDatas = mDatas;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public NoticeSearchHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NoticeSearchHistoryViewHolder holder = new NoticeSearchHistoryViewHolder(LayoutInflater.from(mContext).inflate(R.layout.notice_search_history_list_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final NoticeSearchHistoryViewHolder holder, int position) {

        holder.itemLinearLayout.setOnClickListener(this);
        // The tag is rewritten on every bind because holders are reused for other positions.
        holder.itemLinearLayout.setTag(position);
        holder.itemTxt.setText(mDatas.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not tied to the string it shows.
        return position;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 点击事件处理
     * @param v 点击控件
     */
    @Override
    public void onClick(View v) {
        // Reads the Integer position stored at bind time.
        int position = (int) v.getTag();
        switch(v.getId()){
            // Only the row layout's id is handled, and a null listener makes the click do nothing.
            case R.id.notice_search_history_list_item_linearlayout: if(mOnItemClickListener != null) mOnItemClickListener.OnItemClick(position); break;
        }
    }

    /**
     * 定义ViewHolder
     */
    class NoticeSearchHistoryViewHolder extends RecyclerView.ViewHolder{

        LinearLayout itemLinearLayout;
        TextView itemTxt;

        /**
         * 视图获取
         * @param view 项布局View
         */
        public NoticeSearchHistoryViewHolder(View view){
            super(view);

            itemLinearLayout = (LinearLayout)view.findViewById(R.id.notice_search_history_list_item_linearlayout);
            itemTxt = (TextView)view.findViewById(R.id.notice_search_history_list_item_txt);

        }
    }

    /**
     * The position is an index into the history list this adapter was built with, so the caller
     * reads the string from that list.
     */
    public interface OnItemClickListener{
        void OnItemClick(int position);
    }

}
