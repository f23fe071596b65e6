/*
 * Binds receiver entities to RecyclerView rows that show a name, a fixed avatar and a checkbox,
 * and toggles an entity's checked flag when its row is tapped. The adapter itself is the click
 * listener for every row container: onBindViewHolder stores the position in the container's tag
 * and onClick reads it back. onClick then flips the flag on the entity in mDatas, asks for that
 * row to be rebound and tells the OnItemCheckedListener. The checkbox only mirrors the entity's
 * flag, so the list passed in is the state callers read.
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
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;

/**
 * 功能：班级详细列表适配器
 *
 */
public class NoticeChooseReceiverDetailListAdapter extends RecyclerView.Adapter<NoticeChooseReceiverDetailListAdapter.NoticeChooseReceiverViewHolder> implements View.OnClickListener {
    private Context mContext;
    /**
     * Entities are changed in place by onClick, so the caller's list sees each toggle.
     */
    private List<NoticeChooseReceiverEntity> mDatas;
    private OnItemCheckedListener mOnItemCheckedListener;

    public NoticeChooseReceiverDetailListAdapter(Context context, List<NoticeChooseReceiverEntity> listData, OnItemCheckedListener onItemCheckedListener) {
        mContext = context;
        mDatas = listData;
        mOnItemCheckedListener = onItemCheckedListener;
    }

    @Override
    public NoticeChooseReceiverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NoticeChooseReceiverViewHolder holder = new NoticeChooseReceiverViewHolder(LayoutInflater.from(mContext).inflate(R.layout.notice_choose_receiver_study_group_list_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(NoticeChooseReceiverViewHolder holder, int position) {
        NoticeChooseReceiverEntity entity = mDatas.get(position);
        // One listener serves all rows; the tag lets onClick find the entity for the tapped row.
        holder.itemContainer.setOnClickListener(this);
        holder.itemContainer.setTag(position);
        holder.itemName.setText(entity.getName());
        // Every row gets the same bundled image, whatever the entity.
        holder.itemAvatar.setImageResource(R.mipmap.demo_header1);
        // Shown checked only when getIsChecked equals BooleanEnum.True's value; any other value
        // displays unchecked.
        holder.itemCheckBox.setChecked(entity.getIsChecked()== BooleanEnum.True.getValue());
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions; RecyclerView uses them only when stable ids are turned on.
        return position;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        // Position comes from the tag set during the last bind of this row.
        int position = (Integer) v.getTag();
        NoticeChooseReceiverEntity entity = mDatas.get(position);
        switch (v.getId()) {
            case R.id.notice_choose_receiver_study_group_list_item_container:
                // True becomes False, and any other value becomes True.
                entity.setIsChecked(entity.getIsChecked()==BooleanEnum.True.getValue()?BooleanEnum.False.getValue():BooleanEnum.True.getValue());
                // Rebinding makes the checkbox follow the flipped flag, since onBindViewHolder
                // sets the box from the entity.
                notifyItemChanged(position);

                if(mOnItemCheckedListener!=null){
                    // The listener receives the state after the flip, e.g. an unchecked row at 3
                    // reports (3, true).
                    mOnItemCheckedListener.OnItemChecked(position,entity.getIsChecked()==BooleanEnum.True.getValue());
                }
                break;
        }
    }

    public interface OnItemCheckedListener {
        void OnItemChecked(int position, boolean isChecked);
    }

    class NoticeChooseReceiverViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemContainer;
        CheckBox itemCheckBox;
        RoundedImageView itemAvatar;
        TextView itemName;

        public NoticeChooseReceiverViewHolder(View view) {
            super(view);
            itemContainer = (RelativeLayout) view.findViewById(R.id.notice_choose_receiver_study_group_list_item_container);
            itemCheckBox= (CheckBox) view.findViewById(R.id.notice_choose_receiver_study_group_list_item_CheckBox);
            itemAvatar = (RoundedImageView) view.findViewById(R.id.notice_choose_receiver_study_group_list_item_avatar);
            itemName = (TextView) view.findViewById(R.id.notice_choose_receiver_study_group_list_item_name);

        }
    }
}
