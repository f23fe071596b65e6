/*
 * Shows the users of one organization as rows with an avatar, a name and a checkbox. Tapping a row
 * flips the entity's checked flag, redraws the row and reports the position and new state to the
 * optional listener. Avatars load from a URL built from Urls.SFS_ROOT_HTTP and the entity's image
 * path. The avatar view is tagged with that URL so that a late image cannot land on a recycled
 * row. getDatas returns the same list, so the caller can read which entities were checked.
 */
package net.ralrivel.project.megrez.function.notice.release.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrezlib.utils.StringUtil;
import net.ralrivel.project.megrezlib.widget.AsyncImageLoader;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;

/**
 * 负责研修通通知选择接收人加载部门的用户布局的显示适配
 */
public class NoticeChooseReceiverOrgUsersListAdapter extends RecyclerView.Adapter<NoticeChooseReceiverOrgUsersListAdapter.NoticeChooseReceiverViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List<NoticeChooseReceiverEntity> mDatas;
    /**
     * May be null; toggles still update the entity when it is.
     */
    private OnItemCheckedListener mOnItemCheckedListener;

    /**
     * Keeps the caller's list reference, so checked flags set here appear in the caller's
     * entities.
     */
    public NoticeChooseReceiverOrgUsersListAdapter(Context context, List<NoticeChooseReceiverEntity> datas, OnItemCheckedListener onItemCheckedListener) {
        mContext = context;
        mDatas = datas;
        mOnItemCheckedListener = onItemCheckedListener;
    }


    @Override
    public NoticeChooseReceiverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NoticeChooseReceiverViewHolder viewHolder = new NoticeChooseReceiverViewHolder(LayoutInflater.from(mContext).inflate(R.layout.notice_choose_receiver_org_users_list_item
                , parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NoticeChooseReceiverViewHolder holder, final int position) {
        // The adapter serves as the shared click listener, and the position tag lets onClick find
        // this entity after recycling.
        final NoticeChooseReceiverEntity item = mDatas.get(position);
        holder.itemContainer.setOnClickListener(this);
        holder.itemContainer.setTag(position);
        holder.itemName.setText(item.getName());
        //根据IMG的URL加载头像
        if (StringUtil.isNotEmpty(item.getImgUrl())) {
            // The full URL is both the load key and the avatar's tag; the callback checks the tag
            // against it.
            final String avt = Urls.SFS_ROOT_HTTP + item.getImgUrl();
            holder.itemAvatar.setTag(avt);
            Drawable drawable = AsyncImageLoader.getInstance().loadDrawable(avt, new AsyncImageLoader.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl, Object target) {
                    ImageView imageView = (ImageView) target;
                    // The image is applied only if the avatar still carries the same URL tag. If
                    // the holder was rebound to another user, or the tag was cleared, equals fails
                    // and the old image is dropped.
                    if (imageDrawable != null && imageUrl.equals(imageView.getTag())) {
                        imageView.setImageDrawable(imageDrawable);
                    }
                }
            }, holder.itemAvatar);
            // A drawable returned directly is shown right away.
            if (drawable != null) {
                holder.itemAvatar.setImageDrawable(drawable);
            }
        } else {
            // Clearing the tag makes any pending callback for this reused view fail the equals
            // check, so the default avatar stays.
            holder.itemAvatar.setTag(null);
            holder.itemAvatar.setImageResource(R.mipmap.default_avatar);
        }

        // The checkbox only reflects the entity; the container click does the toggling.
        holder.itemCheckBox.setChecked(item.getIsChecked() == BooleanEnum.True.getValue());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag written in onBindViewHolder.
        int position = (int) v.getTag();
        final NoticeChooseReceiverEntity item = mDatas.get(position);
        if (v.getId() == R.id.notice_choose_receiver_org_users_list_item_container) {
            // Only the checked flag flips here; availability is not touched.
            item.setIsChecked(item.getIsChecked() == BooleanEnum.True.getValue() ? BooleanEnum.False.getValue() : BooleanEnum.True.getValue());
            // Rebinds this row so the checkbox shows the new state before the listener runs.
            notifyItemChanged(position);
            if (mOnItemCheckedListener != null) {
                mOnItemCheckedListener.OnItemChecked(position, item.getIsChecked() == BooleanEnum.True.getValue() ? true : false);
            }
        }
    }

    class NoticeChooseReceiverViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemContainer;
        CheckBox itemCheckBox;
        RoundedImageView itemAvatar;
        TextView itemName;

        public NoticeChooseReceiverViewHolder(View view) {
            super(view);
            itemContainer = (RelativeLayout) view.findViewById(R.id.notice_choose_receiver_org_users_list_item_container);
            itemCheckBox = (CheckBox) view.findViewById(R.id.notice_choose_receiver_org_users_list_item_CheckBox);
            itemAvatar = (RoundedImageView) view.findViewById(R.id.notice_choose_receiver_org_users_list_item_avatar);
            itemName = (TextView) view.findViewById(R.id.notice_choose_receiver_org_users_list_item_name);
        }
    }

    public interface OnItemCheckedListener {
        public void OnItemChecked(int position, boolean isChecked);
    }

    /**
     * Returns the live list, so its checked flags reflect every toggle made in this adapter.
     */
    public List<NoticeChooseReceiverEntity> getDatas() {
        return mDatas;
    }

}
