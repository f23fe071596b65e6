/*
 * Fills a RecyclerView with message summary rows and opens a screen when a row is tapped.
 * onCreateViewHolder inflates the item layout, and onBindViewHolder fills it from the
 * MessageSumEntity at that position: icon, message type, username and unread badge. Clicks are
 * handled by the ViewHolder on the whole row, and the screen to open depends only on the row's
 * position. Row 0 opens NoticeListActivity, row 1 opens MobMainActivity with fragmentNum 0, and
 * any other row does nothing.
 */
package net.ralrivel.project.megrez.function.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.MessageSumEntity;
import net.ralrivel.project.megrez.function.chat.MobMainActivity;
import net.ralrivel.project.megrez.function.message.NoticeListActivity;

public class MessageSumAdapter extends RecyclerView.Adapter<MessageSumAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list is kept by reference, and getItemCount and every bind read it directly.
     */
    private List<MessageSumEntity> mListData;

    public MessageSumAdapter(Context context, List<MessageSumEntity> listData) {
        mContext = context;
        mListData = listData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with a null root, so the layout_ attributes on the item's root
        // element are not applied by the parent.
        View view = View.inflate(mContext, R.layout.fragment_message_sum_item, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Get the element from your data source
        MessageSumEntity entity = mListData.get(position);
        holder.ivIcon.setImageDrawable(mContext.getResources().getDrawable(entity.getIconResId()));
        holder.tvTitle.setText(entity.getMessageType());
        holder.tvUsername.setText(entity.getUsername());
        // A count of 0 hides the badge with INVISIBLE, so it still takes up its space in the row.
        // Any other count, for example 3, is shown as the text "3".
        if (entity.getUnReadNum() == 0) {
            holder.tvUnreadNum.setVisibility(View.INVISIBLE);
        } else {
            holder.tvUnreadNum.setVisibility(View.VISIBLE);
            holder.tvUnreadNum.setText(String.valueOf(entity.getUnReadNum()));
        }
        // The position is stored on the holder, but onClick reads getPosition() instead of this
        // field.
        holder.postion = position;
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int postion;
        public ImageView ivIcon;
        public TextView tvTitle;
        public TextView tvUsername;
        public TextView tvUnreadNum;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvUsername = (TextView) itemView.findViewById(R.id.tv_username);
            tvUnreadNum = (TextView) itemView.findViewById(R.id.tv_unread_num);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The target screen is chosen from the holder's current position, not from the
            // entity's data.
            int position = getPosition();
            if (position == 0) {
                Intent it = new Intent(mContext, NoticeListActivity.class);
                mContext.startActivity(it);
            } else if (position == 1) {
                Intent it = new Intent(mContext, MobMainActivity.class);
                it.putExtra("fragmentNum", 0);
                mContext.startActivity(it);
            }
        }
    }

}
