/*
 * A RecyclerView adapter that shows one help entry per row, with its title and content, read
 * directly from the list passed in. The list is kept by reference and read on every bind and
 * count. Changes made to it show up once the adapter is notified.
 */
package net.ralrivel.project.megrez.function.set.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.HelpTipEntity;

/**
 * 帮助列表：每行一个问题（标题）和它的解答（内容）
 */
public class HelptipListAdapter extends RecyclerView.Adapter<HelptipListAdapter.ViewHolder> {

    private Context mContext;
    private List<HelpTipEntity> mListData;

    public HelptipListAdapter(Context context, List<HelpTipEntity> listData) {
        mContext = context;
        mListData = listData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // needed for the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.set_help_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HelpTipEntity entity = mListData.get(position);
        holder.tvTitle.setText(entity.getTitle());
        holder.tvContent.setText(entity.getContent());
    }

    @Override
    public int getItemCount() {
        // The count follows the list's size at the time of the call.
        return mListData.size();
    }

    /**
     * Looks up the two TextViews once per row view, so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvContent;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.help_tip_title_txt);
            tvContent = (TextView) itemView.findViewById(R.id.help_tip_content_txt);
        }
    }
}
