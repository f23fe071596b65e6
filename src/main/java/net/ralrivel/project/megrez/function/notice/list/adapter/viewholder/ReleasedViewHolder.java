/*
 * Holds the views of one row in the list of notices the user has sent, exposing them as public
 * fields for an adapter to fill. Unlike the received-notice holder, it has no swipe layout, avatar
 * or delete button. It keeps the container, title, send time and content, plus a voice block and a
 * sign-state block.
 */
package net.ralrivel.project.megrez.function.notice.list.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;

/**
 * 我发布的（已发布通知）
 */
public class ReleasedViewHolder extends RecyclerView.ViewHolder {
    /**
     * The container is the row's click target.
     */
    public RelativeLayout itemContainer;
    public TextView itemTitle;
    public TextView itemSendTime;
    public TextView itemContent;

    //语音
    public RelativeLayout itemVoiceParent;
    public ImageView itemVoiceImg;
    public TextView itemVoiceTime;

    //签名
    public LinearLayout itemSignStateParent;
    public TextView itemSignState;

    public ReleasedViewHolder(View itemView) {
        super(itemView);
        itemContainer = (RelativeLayout) itemView.findViewById(R.id.notice_released_list_item_container);
        itemTitle = (TextView) itemView.findViewById(R.id.notice_released_list_item_title);
        itemSendTime = (TextView) itemView.findViewById(R.id.notice_released_list_item_send_time);
        itemContent = (TextView) itemView.findViewById(R.id.notice_released_list_item_content);

        //语音
        itemVoiceParent = (RelativeLayout) itemView.findViewById(R.id.notice_released_list_item_voice_parent);
        itemVoiceImg = (ImageView) itemView.findViewById(R.id.notice_released_list_item_voice_img);
        itemVoiceTime = (TextView) itemView.findViewById(R.id.notice_released_list_item_voice_time);

        //签名
        itemSignStateParent = (LinearLayout) itemView.findViewById(R.id.notice_released_list_item_sign_state_parent);
        itemSignState = (TextView) itemView.findViewById(R.id.notice_released_list_item_sign_state);
    }
}
