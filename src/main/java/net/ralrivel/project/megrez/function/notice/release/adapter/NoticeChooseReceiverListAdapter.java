/*
 * Shows a list of receiver entities, both organizations and users, as rows with a checkbox and a
 * name, plus an avatar on user rows. The adapter is the single click listener for every row, and
 * each clickable view carries its row position as a tag so that onClick can find the entity.
 * Tapping a row flips the entity's checked flag and its availability, then redraws the row. On a
 * parent organization, that redraw swaps the expand arrow for the "select all" link. The arrow and
 * "select all" start activities for result through mContext, so the context must be an Activity.
 * The list reference is stored, not copied, so toggles change the caller's entity objects.
 */
package net.ralrivel.project.megrez.function.notice.release.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.NoticeReceiveTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.function.notice.release.NoticeChooseReceiverOrgDetailActivity;
import net.ralrivel.project.megrez.function.notice.release.NoticeChooseReceiverOrgUsersActivity;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrezlib.widget.AsyncImageLoader;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;

/**
 * 负责研修通通知选择接收人列表布局的显示适配
 */
public class NoticeChooseReceiverListAdapter extends RecyclerView.Adapter<NoticeChooseReceiverListAdapter.NoticeChooseReceiverViewHolder> implements View.OnClickListener {
    /**
     * Used both to inflate rows and, cast to Activity, to start the detail and org-users screens.
     */
    private Context mContext;
    /**
     * Positions in the RecyclerView are indexes into this list on every bind and every click.
     */
    private List<NoticeChooseReceiverEntity> mDatas;
    /**
     * Called only from row toggles, and only when it is non-null.
     */
    private OnItemCheckedListener mOnItemCheckedListener;
    private OnItemClickListener mOnItemClickListener;


    /**
     * This constructor leaves mOnItemCheckedListener null, so a tap still updates the entity but
     * no callback is made.
     */
    public NoticeChooseReceiverListAdapter(Context context, List<NoticeChooseReceiverEntity> datas, OnItemClickListener onItemClickListener) {
        mContext = context;
        mDatas = datas;
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * This constructor sets the callback that receives each row toggle; mOnItemClickListener stays
     * null.
     */
    public NoticeChooseReceiverListAdapter(Context context, List<NoticeChooseReceiverEntity> datas, OnItemCheckedListener onItemCheckedListener) {
        mContext = context;
        mDatas = datas;
        mOnItemCheckedListener = onItemCheckedListener;
    }

    @Override
    public NoticeChooseReceiverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row its layout params, and
        // RecyclerView attaches the view itself.
        NoticeChooseReceiverViewHolder viewHolder = new NoticeChooseReceiverViewHolder(LayoutInflater.from(mContext).inflate(R.layout.notice_choose_receiver_list_item
                , parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NoticeChooseReceiverViewHolder holder, int position) {
        final NoticeChooseReceiverEntity item = mDatas.get(position);
        // Holders are recycled, so the listener and the position tag are set again on every bind;
        // otherwise a reused row would report its old position.
        holder.itemContainer.setOnClickListener(this);
        holder.itemContainer.setTag(position);
        holder.itemName.setText(item.getName());
        holder.itemArrowParent.setOnClickListener(this);
        holder.itemArrowParent.setTag(position);
        holder.itemShowAllParent.setOnClickListener(this);
        holder.itemShowAllParent.setTag(position);
        // The checkbox only mirrors the entity flag; toggling happens through the container click
        // handled in onClick.
        holder.itemCheckBox.setChecked(item.getIsChecked() == BooleanEnum.True.getValue());
        //如果它有子控件并可用并是部门，显示箭头否则不显示箭头
        holder.itemArrowParent.setVisibility((item.getIsParent() == BooleanEnum.True.getValue() && item.isAvailable() && item.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()) ? View.VISIBLE : View.GONE);
        //如果它有子控件但不可用并是部门，显示“全选”否则不显示“全选”
        holder.itemShowAllParent.setVisibility(((item.getIsParent() == BooleanEnum.True.getValue()) && !item.isAvailable() && item.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()) ? View.VISIBLE : View.GONE);
        // The avatar is shown only for rows whose receive type is OrgUser; organization rows hide
        // it.
        holder.itemUserImg.setVisibility(item.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue() ? View.VISIBLE : View.GONE);
        if (item.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue()) {
            // A drawable returned directly is applied at once when non-null; the callback applies
            // the drawable it is handed to the view passed as target, which is this row's avatar.
            Drawable drawable =
                    AsyncImageLoader.getInstance().loadDrawable(Urls.SFS_ROOT_HTTP + item.getImgUrl(), new AsyncImageLoader.ImageCallback() {

                        @Override
                        public void imageLoaded(Drawable imageDrawable, String imageUrl, Object target) {
                            if (imageDrawable != null) {
                                //获取imageView
                                RoundedImageView imageView = (RoundedImageView) target;
                                imageView.setImageDrawable(imageDrawable);
                            }
                        }

                    }, holder.itemUserImg);
            if (drawable != null) {
                holder.itemUserImg.setImageDrawable(drawable);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not tied to entities.
        return position;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        // The Integer tag set in onBindViewHolder is unboxed here, so only views tagged by that
        // method can reach this handler.
        int position = (int) v.getTag();
        final NoticeChooseReceiverEntity item = mDatas.get(position);
        // Example: a checked row (True) becomes False and available again; an unchecked row
        // becomes True and unavailable.
        if (v.getId() == R.id.notice_choose_receiver_list_item_container) {
            item.setIsChecked(item.getIsChecked() == BooleanEnum.True.getValue() ? BooleanEnum.False.getValue() : BooleanEnum.True.getValue());
            //选中后置为不可用，取消选中后恢复可用
            item.setIsAvailable(item.getIsChecked() == BooleanEnum.True.getValue() ? false : true);
            // Rebinding this row updates the checkbox. For a parent Org row, checking it hides the
            // arrow and shows "select all", because availability is now false.
            notifyItemChanged(position);
            if (mOnItemCheckedListener != null) {
                // Reports the new state after the entity has changed, so the listener sees the
                // updated flag.
                mOnItemCheckedListener.OnItemChecked(position, item.getIsChecked() == BooleanEnum.True.getValue() ? true : false);
            }
        }
        //点击箭头
        if (v.getId() == R.id.notice_choose_receiver_list_item_arrow_parent) {
            // The host Activity gets the result in onActivityResult with request code 1213; the
            // organization code is passed as "parentCode" and the row name as "firstLevelOrgName".
            if (item.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()) {
                Intent intent = new Intent(mContext, NoticeChooseReceiverOrgDetailActivity.class);
                intent.putExtra("parentCode", item.getOrgCode());
                intent.putExtra("firstLevelOrgName", item.getName());
                ((Activity) mContext).startActivityForResult(intent, 1213);
            }
        }
        //点击“全选”
        if (v.getId() == R.id.notice_choose_receiver_list_item_show_all_parent) {
            if (item.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()) {
                // Opens the users of this organization with "parentOrgCode"; the result comes back
                // to the host Activity with request code 1217.
                Intent intent = new Intent(mContext, NoticeChooseReceiverOrgUsersActivity.class);
                intent.putExtra("parentOrgCode", item.getOrgCode());
                ((Activity) mContext).startActivityForResult(intent, 1217);
            }

        }
    }

    /**
     * Looks up each row's child views once so binds do not repeat findViewById.
     */
    class NoticeChooseReceiverViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemContainer;
        CheckBox itemCheckBox;
        RoundedImageView itemUserImg;
        TextView itemName;
        //分类时展开部门的父布局
        LinearLayout itemArrowParent;
        ImageView itemArrow;
        //分类时选择显示全部部门下的用户父布局
        LinearLayout itemShowAllParent;

        public NoticeChooseReceiverViewHolder(View view) {
            super(view);
            itemContainer = (LinearLayout) view.findViewById(R.id.notice_choose_receiver_list_item_container);
            itemCheckBox = (CheckBox) view.findViewById(R.id.notice_choose_receiver_list_item_CheckBox);
            itemUserImg = (RoundedImageView) view.findViewById(R.id.notice_choose_receiver_list_item_userImg);
            itemName = (TextView) view.findViewById(R.id.notice_choose_receiver_list_item_name);
            itemArrowParent = (LinearLayout) view.findViewById(R.id.notice_choose_receiver_list_item_arrow_parent);
            itemArrow = (ImageView) view.findViewById(R.id.notice_choose_receiver_list_item_arrow);
            itemShowAllParent = (LinearLayout) view.findViewById(R.id.notice_choose_receiver_list_item_show_all_parent);


        }


    }

    /**
     * Part of the public API, but the adapter shown never calls it.
     */
    public interface OnItemClickListener {
        public void OnItemClick(int position);
    }


    /**
     * Receives the row position and the entity's checked state after a toggle.
     */
    public interface OnItemCheckedListener {
        public void OnItemChecked(int position, boolean isChecked);
    }

}
