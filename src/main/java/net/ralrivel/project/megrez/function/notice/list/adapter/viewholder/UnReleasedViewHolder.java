/*
 * Holds the container, title, time and release-state views of one draft-notice row, bound by id
 * once in the constructor. It has no swipe layout or delete button, unlike the nested holder of
 * the same name inside NoticeUnReleasedListAdapter.
 */
package net.ralrivel.project.megrez.function.notice.list.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;

/**
 * 我发布的（未发布通知：草稿箱）
 */
public class UnReleasedViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout itemContainer;
    public TextView itemTitle;
    public TextView itemModifyTime;
    public TextView itemReleaseState;

    public UnReleasedViewHolder(View itemView) {
        super(itemView);

        itemContainer = (RelativeLayout) itemView.findViewById(R.id.notice_unreleased_list_item_container);
        itemTitle = (TextView) itemView.findViewById(R.id.notice_unreleased_list_item_title);
        itemModifyTime = (TextView) itemView.findViewById(R.id.notice_unreleased_list_item_modify_time);
        itemReleaseState = (TextView) itemView.findViewById(R.id.notice_unreleased_list_item_release_state);
    }
}
