/*
 * Lists class organizations as checkable rows for choosing notice receivers. Each bind sets the
 * row's name and checkbox from its entity and tags the container with the row's position. Clicking
 * the container toggles the entity's checked flag, marks it unavailable while it is checked,
 * rebinds the row and reports the new state to the optional listener. Rows with a user count of
 * zero are refused with a toast and left unchanged.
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
import android.widget.Toast;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;

/**
 * 公告发布-班级组织列表适配器
 *
 */

public class NoticeChooseReceiverDetailTeamListAdapter extends RecyclerView.Adapter<NoticeChooseReceiverDetailTeamListAdapter.ViewHolder> implements View.OnClickListener{

    private Context mContext;
    private List<NoticeChooseReceiverEntity> mDatas;
    private OnItemCheckedListener mOnItemCheckedListener;

    /**
     * The list is kept by reference, and clicks change its entities in place.
     */
    public NoticeChooseReceiverDetailTeamListAdapter(Context context, List<NoticeChooseReceiverEntity> listData, OnItemCheckedListener onItemCheckedListener) {
        this.mContext = context;
        this.mDatas = listData;
        this.mOnItemCheckedListener = onItemCheckedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.notice_choose_receiver_detail_team_list_item,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        NoticeChooseReceiverEntity entity = mDatas.get(position);
        // The position tag lets the one shared onClick find the entity. It is reset on each bind
        // because holders are reused.
        holder.itemContainer.setOnClickListener(this);
        holder.itemContainer.setTag(position);

        holder.itemName.setText(entity.getName());

        // The box is ticked only when the flag equals the True value.
        holder.itemCheckBox.setChecked(entity.getIsChecked() == BooleanEnum.True.getValue());

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {

        // Unboxes the Integer tag set in onBindViewHolder.
        int  position = (int)v.getTag();

        /**
         * 点击checkbox或item任意区域
         */
        if(v.getId() == R.id.notice_choose_receiver_detail_team_list_item_container){
            NoticeChooseReceiverEntity entity = mDatas.get(position);
            // A class with no users cannot be chosen. The tip is shown and nothing is toggled or
            // reported.
            if ( entity.getUserCount() == 0 ){
                Toast.makeText(mContext, mContext.getString(R.string.notice_choose_team_receiver_tip), Toast.LENGTH_SHORT).show();
                return;
            }
            entity.setIsChecked(entity.getIsChecked() == BooleanEnum.True.getValue() ? BooleanEnum.False.getValue() : BooleanEnum.True.getValue());
            // Available is always the inverse of checked after a toggle.
            entity.setIsAvailable(entity.getIsChecked() == BooleanEnum.True.getValue() ? false : true);
            NoticeChooseReceiverDetailTeamListAdapter.this.notifyItemChanged(position);
            if(mOnItemCheckedListener != null){
                // The listener receives the new checked state so the owner can update its
                // selection.
                mOnItemCheckedListener.OnItemChecked(position, entity.getIsChecked() == BooleanEnum.True.getValue() ? true : false);
            }
        }

    }

    public interface OnItemCheckedListener{
        void OnItemChecked(int position,boolean isChecked);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemContainer;
        CheckBox itemCheckBox;
        TextView itemName;

        public ViewHolder(View view) {
            super(view);
            itemContainer = (RelativeLayout) view.findViewById(R.id.notice_choose_receiver_detail_team_list_item_container);
            itemCheckBox = (CheckBox)view.findViewById(R.id.notice_choose_receiver_detail_team_list_item_CheckBox);
            itemName = (TextView)view.findViewById(R.id.notice_choose_receiver_detail_team_list_item_name);
        }
    }
}
