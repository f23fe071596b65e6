/*
 * Binds class member entities to RecyclerView rows with an avatar, a name and a checkbox, and
 * toggles a member's selection when its row is tapped. onBindViewHolder loads a remote avatar
 * through AsyncImageLoader when the entity has an image path, using the view's tag to keep late
 * loads off reused rows, and otherwise shows a bundled default. The adapter is the click listener
 * for every row: onClick finds the entity by the position kept in the row tag and flips its
 * checked flag. It then sets the available flag to the opposite, rebinds the row and reports the
 * new state to the OnItemCheckedListener.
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
 * 功能：班级成员列表适配器
 *
 */
public class NoticeChooseReceiverDetailMemberListAdapter extends RecyclerView.Adapter<NoticeChooseReceiverDetailMemberListAdapter.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    /**
     * Entities are shared with the caller and changed in place by onClick.
     */
    private List<NoticeChooseReceiverEntity> mDatas;
    private OnItemCheckedListener mOnItemCheckedListener;

    public NoticeChooseReceiverDetailMemberListAdapter(Context context, List<NoticeChooseReceiverEntity> listData, OnItemCheckedListener onItemCheckedListener) {
        mContext = context;
        mDatas = listData;
        mOnItemCheckedListener = onItemCheckedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.notice_choose_receiver_detail_member_list_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NoticeChooseReceiverEntity entity = mDatas.get(position);
        holder.itemContainer.setOnClickListener(this);
        holder.itemContainer.setTag(position);
        if (StringUtil.isNotEmpty(entity.getImgUrl())) {// 若头像地址非空，则加载头像
            // The entity's path is joined to Urls.SFS_ROOT_HTTP to form the address that is loaded
            // and used as the tag.
            String imgUrl = Urls.SFS_ROOT_HTTP + entity.getImgUrl();
            // The tag marks which URL this view now wants; the callback compares against it, so an
            // image that arrives after the row was bound to another member is not shown.
            holder.itemAvatar.setTag(imgUrl);
            // A non-null return is shown straight away below; the callback sets the picture only
            // when its tag check passes.
            Drawable drawable = AsyncImageLoader.getInstance().loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl, Object mView) {
                    ImageView imageViewByTag = (ImageView) mView;
                    // A null drawable gives nothing to show, and a changed tag means the view now
                    // belongs to another row, so both must pass.
                    if (imageDrawable != null && imageUrl.equals(imageViewByTag.getTag())) {
                        imageViewByTag.setImageDrawable(imageDrawable);
                    }
                }
            }, holder.itemAvatar);
            if (drawable != null) {
                holder.itemAvatar.setImageDrawable(drawable);
            }
        } else {// 否则，加载默认头像
            // Clearing the tag makes any pending load for an earlier URL fail the tag check, so
            // the default avatar is not overwritten.
            holder.itemAvatar.setTag(null);
            holder.itemAvatar.setImageResource(R.mipmap.default_avatar);
        }
        holder.itemName.setText(entity.getName());
        holder.itemCheckBox.setChecked(entity.getIsChecked() == BooleanEnum.True.getValue());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        // Position set on the container during the last bind of this row.
        int position = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.notice_choose_receiver_detail_member_list_item_container:

                NoticeChooseReceiverEntity entity = mDatas.get(position);
                // True becomes False, and any other value becomes True.
                entity.setIsChecked(entity.getIsChecked() == BooleanEnum.True.getValue() ? BooleanEnum.False.getValue() : BooleanEnum.True.getValue());
                // Available is the reverse of checked: a checked member is marked not available,
                // an unchecked one available.
                entity.setIsAvailable(entity.getIsChecked() == BooleanEnum.True.getValue() ? false : true);

                // Rebinding makes the checkbox show the flipped flag.
                notifyItemChanged(position);

                if (mOnItemCheckedListener != null) {
                    // The state sent is the one after the flip; e.g. an unchecked member at
                    // position 2 reports (2, true).
                    mOnItemCheckedListener.OnItemChecked(position, entity.getIsChecked() == BooleanEnum.True.getValue() ? true : false);
                }
                break;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemContainer;
        CheckBox itemCheckBox;
        RoundedImageView itemAvatar;
        TextView itemName;

        public ViewHolder(View view) {
            super(view);

            itemContainer = (RelativeLayout) view.findViewById(R.id.notice_choose_receiver_detail_member_list_item_container);
            itemCheckBox = (CheckBox) view.findViewById(R.id.notice_choose_receiver_detail_member_list_item_CheckBox);
            itemAvatar = (RoundedImageView) view.findViewById(R.id.notice_choose_receiver_detail_member_list_item_avatar);
            itemName = (TextView) view.findViewById(R.id.notice_choose_receiver_detail_member_list_item_name);
        }
    }

    public interface OnItemCheckedListener {
        void OnItemChecked(int position, boolean isChecked);
    }

}
