/*
 * Shows the members of a study group as rows with a name, a fixed avatar image and a checkbox. The
 * adapter is the click listener for each row, and it finds the entity through the row position
 * stored as a tag. A tap flips the entity's checked flag, redraws that row and reports the
 * position and new state to the optional listener. getDatas hands back the same list, so the
 * caller reads the selection from the entities' flags.
 */
package net.ralrivel.project.megrez.function.notice.release.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.entity.NoticeReceiverUsersEntity;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;

/**
 * 负责研修通通知布局选择接收人中加载学习小组的用户布局的显示适配
 */
public class NoticeChooseReceiverStudyGroupListAdapter extends RecyclerView.Adapter<NoticeChooseReceiverStudyGroupListAdapter.NoticeChooseReceiverViewHolder> implements View.OnClickListener {
    private Context mContext;
    /**
     * The list the caller passed in; toggles write their checked flags into these entities.
     */
    private List<NoticeReceiverUsersEntity> mDatas;
    /**
     * Optional; when null, toggles still update the entity but no one is told.
     */
    private OnItemCheckedListener mOnItemCheckedListener;

    public NoticeChooseReceiverStudyGroupListAdapter(Context context, List<NoticeReceiverUsersEntity> datas, OnItemCheckedListener onItemCheckedListener) {
        mContext = context;
        mDatas = datas;
        mOnItemCheckedListener = onItemCheckedListener;
    }


    @Override
    public NoticeChooseReceiverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView adds the row itself.
        NoticeChooseReceiverViewHolder viewHolder = new NoticeChooseReceiverViewHolder(LayoutInflater.from(mContext).inflate(R.layout.notice_choose_receiver_study_group_list_item
                , parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NoticeChooseReceiverViewHolder holder, int position) {
        final NoticeReceiverUsersEntity item = mDatas.get(position);
        // Set on every bind because holders are reused; the tag is the current position that
        // onClick reads.
        holder.itemContainer.setOnClickListener(this);
        holder.itemContainer.setTag(position);
        // Rows show the user's real name.
        holder.itemName.setText(item.getRealName());
        //加载头像
        holder.itemAvatar.setImageResource(R.mipmap.demo_header1);

        // The checkbox mirrors the entity's flag; tapping the container is what changes it.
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
        // Unboxes the Integer tag set during binding.
        int position = (int) v.getTag();
        final NoticeReceiverUsersEntity item = mDatas.get(position);
        if (v.getId() == R.id.notice_choose_receiver_study_group_list_item_container) {
            // Example: a flag of True becomes False, and any other value becomes True.
            item.setIsChecked(item.getIsChecked() == BooleanEnum.True.getValue() ? BooleanEnum.False.getValue() : BooleanEnum.True.getValue());
            // Rebinds the row so the checkbox shows the new flag.
            notifyItemChanged(position);
            if (mOnItemCheckedListener != null) {
                // The listener receives true only when the flag now equals BooleanEnum.True.
                mOnItemCheckedListener.OnItemChecked(position, item.getIsChecked() == BooleanEnum.True.getValue() ? true : false);
            }
        }
    }

    /**
     * Caches the row's four views found by id.
     */
    class NoticeChooseReceiverViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemContainer;
        CheckBox itemCheckBox;
        RoundedImageView itemAvatar;
        TextView itemName;

        public NoticeChooseReceiverViewHolder(View view) {
            super(view);
            itemContainer = (RelativeLayout) view.findViewById(R.id.notice_choose_receiver_study_group_list_item_container);
            itemCheckBox = (CheckBox) view.findViewById(R.id.notice_choose_receiver_study_group_list_item_CheckBox);
            itemAvatar = (RoundedImageView) view.findViewById(R.id.notice_choose_receiver_study_group_list_item_avatar);
            itemName = (TextView) view.findViewById(R.id.notice_choose_receiver_study_group_list_item_name);
        }
    }

    public interface OnItemCheckedListener {
        public void OnItemChecked(int position, boolean isChecked);
    }

    /**
     * Returns the live list rather than a copy, so its checked flags reflect all toggles.
     */
    public List<NoticeReceiverUsersEntity> getDatas() {
        return mDatas;
    }

}
