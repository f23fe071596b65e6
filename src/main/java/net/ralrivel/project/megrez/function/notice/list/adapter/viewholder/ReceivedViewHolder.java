/*
 * Holds the views of one row in the received-notices list so an adapter can fill them directly
 * through public fields. The constructor looks up each child once and sets the row's swipe layout
 * to drag from the right edge in pull-out mode, which reveals the delete button. Apart from the
 * delete button, the fields fall into groups: sender avatar and name, title and send time, text
 * content, a voice block with an icon and duration, and a sign-state block.
 */
package net.ralrivel.project.megrez.function.notice.list.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;
import net.ralrivel.project.megrezlib.widget.swipe.SwipeLayout;

/**
 * 我收到的
 */
public class ReceivedViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set up once per inflated row, so every recycled use keeps the same drag edge and show mode.
     */
    public SwipeLayout itemSwipeLayout;

    /**
     * The row's main clickable area, separate from the delete button revealed by swiping.
     */
    public RelativeLayout itemContentContainer;
    public RoundedImageView itemReleaseAvatar;
    public TextView itemReleaseRealName;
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

    /**
     * Lies under the swipe layout's right edge and becomes reachable only after swiping the row
     * left.
     */
    public LinearLayout itemDelete;
    /**
     * The divider is a plain View because it is only shown or hidden, never filled with data.
     */
    public View itemDivideLine;

    public ReceivedViewHolder(View itemView) {
        super(itemView);

        itemSwipeLayout = (SwipeLayout)itemView.findViewById(R.id.notice_received_list_item_swipelayout);
        //定义滑动方向（目前只涉及从右往左）
        itemSwipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
        //拉出方式
        itemSwipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

        itemContentContainer = (RelativeLayout) itemView.findViewById(R.id.notice_received_list_item_content_container);
        itemReleaseAvatar = (RoundedImageView) itemView.findViewById(R.id.notice_received_list_item_release_avatar);
        itemReleaseRealName = (TextView) itemView.findViewById(R.id.notice_received_list_item_release_realname);
        itemTitle = (TextView) itemView.findViewById(R.id.notice_received_list_item_title);
        itemSendTime = (TextView) itemView.findViewById(R.id.notice_received_list_item_send_time);
        itemContent = (TextView) itemView.findViewById(R.id.notice_received_list_item_content);

        //语音
        itemVoiceParent = (RelativeLayout) itemView.findViewById(R.id.notice_received_list_item_voice_parent);
        itemVoiceImg = (ImageView) itemView.findViewById(R.id.notice_received_list_item_voice_img);
        itemVoiceTime = (TextView) itemView.findViewById(R.id.notice_received_list_item_voice_time);

        //签名
        itemSignStateParent = (LinearLayout) itemView.findViewById(R.id.notice_received_list_item_sign_state_parent);
        itemSignState = (TextView) itemView.findViewById(R.id.notice_received_list_item_sign_state);

        itemDelete = (LinearLayout)itemView.findViewById(R.id.notice_received_list_item_delete);
        itemDivideLine = itemView.findViewById(R.id.notice_received_list_item_divide_line);
    }
}
