/*
 * Shows a list of strings as rows in a RecyclerView and reports which row was tapped. The adapter
 * is itself the click handler for every row. Each bind stores the row's position in the
 * container's tag, and onClick reads that tag back and passes it to the OnItemClickListener given
 * at construction.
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

public class NoticeTypeSpinnerAdapter extends RecyclerView.Adapter<NoticeTypeSpinnerAdapter.NoticeTypeSpinnerViewHolder> implements View.OnClickListener{
    private Context mContext;
    private List<String> mDatas;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Receives the adapter position of the tapped row, which is also its index in the list passed
     * to the constructor.
     */
    public interface OnItemClickListener {
        void OnItemClick(int position);
    }
    public NoticeTypeSpinnerAdapter(Context context, List<String> list, OnItemClickListener onItemClickListener){
        this.mContext = context;
        this.mDatas = list;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public NoticeTypeSpinnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        NoticeTypeSpinnerViewHolder viewHolder = new NoticeTypeSpinnerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.spinner_notice_type_list_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NoticeTypeSpinnerViewHolder holder, int position) {
        // Tag and listener are set on every bind because holders are recycled; a holder first
        // bound at position 0 and reused at position 5 has its tag overwritten to 5.
        holder.itemContainer.setOnClickListener(this);
        holder.itemContainer.setTag(position);
        holder.itemTxt.setText(mDatas.get(position));
    }
    @Override
    public long getItemId(int position) {
        // The id is the position itself, so the item at index 3 has id 3.
        return position;
    }
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        //通过getTag()方法区分child
        int position = (int) v.getTag();
        // Only clicks on the row container are forwarded. A null listener means clicks are
        // ignored.
        if(v.getId() == R.id.spinner_notice_type_list_item_container){
            //child为view，点击事件触发
            if(null != mOnItemClickListener){
                mOnItemClickListener.OnItemClick(position);
            }
        }
    }
    /**
     * Looks up the container and text view once per inflated row so binding does not repeat
     * findViewById.
     */
    class NoticeTypeSpinnerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemContainer;
        TextView itemTxt;
        public NoticeTypeSpinnerViewHolder(View itemView) {
            super(itemView);
            itemContainer = (LinearLayout) itemView.findViewById(R.id.spinner_notice_type_list_item_container);
            itemTxt = (TextView) itemView.findViewById(R.id.spinner_notice_type_list_item_txt);
        }
    }
}
