/*
 * Lists file paths and shows each with a type icon chosen from its extension, its file name and
 * its formatted size. A tap toggles the path in a selection list that belongs to the adapter. New
 * selections are limited to mTotalCount files and to a combined 20971520 bytes (20 × 1024 × 1024),
 * and that byte budget includes attachments already chosen elsewhere. Selection is tracked in
 * mSelectedData and a running byte total, not in the data, and each bind reads it back so recycled
 * rows show the right state. getSelectedFile returns the chosen paths.
 */
package net.ralrivel.project.megrez.function.notice.release.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrezlib.utils.FileSizeUtil;
import net.ralrivel.project.megrezlib.utils.StringUtil;

/**
 * 负责研修通知附件从数据库目录选择文件的显示适配
 */
public class NoticeDataBaseChooseFileListAdapter extends RecyclerView.Adapter<NoticeDataBaseChooseFileListAdapter.ViewHolder> {
    /**
     * Used for inflation and for the limit toasts.
     */
    private Context mContext;
    private ArrayList<String> mDatas;//列表原始数据--路径
    private OnItemCheckedListener mOnItemCheckedListener;
    private int mTotalCount = 0;//最大支持选择数量
    private long mSelectedAttachTotalSize;//已选择的附件总量，不能超过20M
    /**
     * Counts only the files picked in this adapter; it goes up on select and down on deselect,
     * apart from mSelectedAttachTotalSize.
     */
    private long mTotalSize = 0;//选择附件总量，不能超过20M
    /**
     * Compared with String.equals, so two equal paths in mDatas share one selection state.
     */
    private ArrayList<String> mSelectedData;//已选中的附件

    /**
     * The selection starts empty; earlier attachments count only through selectedAttachTotalSize.
     */
    public NoticeDataBaseChooseFileListAdapter(Context context, ArrayList<String> listData, int totalCount
            , long selectedAttachTotalSize, OnItemCheckedListener onItemCheckedListener) {
        mContext = context;
        mDatas = listData;
        mTotalCount = totalCount;
        mSelectedAttachTotalSize = selectedAttachTotalSize;
        mOnItemCheckedListener = onItemCheckedListener;
        mSelectedData = new ArrayList<>();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated without attaching; RecyclerView adds it.
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.notice_database_choose_file_list_item, parent, false));

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // 绑定数据到item布局控件上
        final String item = mDatas.get(position);
        //得到文件的大小
        long size = 0;
        // If the size lookup fails, size stays 0, so the file counts nothing toward the byte cap.
        try {

            size = FileSizeUtil.getFileSize(item);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new listener is built on every bind, so it captures this row's path, size and
        // position.
        final long finalSize = size;
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean flag = false;//位置选中状态
                // Deselecting is always allowed and gives the file's bytes back to the budget.
                if (mSelectedData.contains(item)) {
                    mSelectedData.remove(item);
                    holder.itemContainer.setSelected(false);
                    holder.itemCheckBox.setChecked(false);
                    flag = false;
                    mTotalSize = mTotalSize - finalSize;
                } else {
                    // The count limit is checked before the size limit.
                    if (mSelectedData.size() < mTotalCount) {
                        // Example: with 5242880 bytes already attached, 15728640 remain. If
                        // 10485760 are selected here, a 6291456-byte file fails because 16777216 >
                        // 15728640, and the toast shows the 5242880 bytes still free.
                        long maxAttachTotalSize = 20971520L - mSelectedAttachTotalSize;
                        if (mTotalSize + finalSize <= maxAttachTotalSize) {
                            mSelectedData.add(item);
                            holder.itemContainer.setSelected(true);
                            holder.itemCheckBox.setChecked(true);
                            flag = true;
                            mTotalSize = mTotalSize + finalSize;
                        } else {
                            Toast.makeText(mContext, "附件总大小不能超过20M,还能选择" + FileSizeUtil.FormetFileSize(maxAttachTotalSize - mTotalSize) + "！", Toast.LENGTH_SHORT).show();
                            // Returning skips the listener, so rejected taps are never reported.
                            return;
                        }
                    } else {
                        Toast.makeText(mContext, "最多只能选择" + mTotalCount + "个文件！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Called with the new state after a select or deselect.
                if (mOnItemCheckedListener != null) {
                    mOnItemCheckedListener.OnItemChecked(position, flag);
                }

            }
        });

        //文件图标
        FileTypeEnum fileTypeEnum = FileTypeEnum.parseFromLabel(item.substring(item.lastIndexOf(".") + 1).toLowerCase());
        // The extension is the text after the last '.', lowercased; a path with no '.' uses the
        // whole string. An unknown type or one with image id 0 falls back to default_img.
        if (fileTypeEnum != null && fileTypeEnum.getImgId() != 0) {
            holder.itemAttachmentTypeImg.setImageResource(fileTypeEnum.getImgId());
        } else {
            holder.itemAttachmentTypeImg.setImageResource(R.mipmap.default_img);
        }

        //标题
        holder.itemName.setText(StringUtil.isNotEmpty(item) ? item.substring(item.lastIndexOf("/") + 1) : "");
        // Shows the size read above, which is 0 if the lookup failed.
        holder.itemSize.setText(FileSizeUtil.FormetFileSize(size));

        // Restores the checked look from mSelectedData, because this reused holder may have shown
        // another path before.
        if (mSelectedData.contains(item)) {
            holder.itemContainer.setSelected(true);
            holder.itemCheckBox.setChecked(true);
        } else {
            holder.itemContainer.setSelected(false);
            holder.itemCheckBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Caches the row views for the container, checkbox, type icon, name and size.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemContainer;
        CheckBox itemCheckBox;
        ImageView itemAttachmentTypeImg;
        TextView itemName;
        TextView itemSize;

        public ViewHolder(View view) {
            super(view);
            itemContainer = (RelativeLayout) view.findViewById(R.id.notice_database_choose_file_list_item_container);
            itemCheckBox = (CheckBox) view.findViewById(R.id.notice_database_choose_file_list_item_CheckBox);
            itemAttachmentTypeImg = (ImageView) view.findViewById(R.id.notice_database_choose_file_list_item_attachment_type_img);
            itemName = (TextView) view.findViewById(R.id.notice_database_choose_file_list_item_name);
            itemSize = (TextView) view.findViewById(R.id.notice_database_choose_file_list_item_size);
        }


    }

    /**
     * Returns the adapter's own list in selection order, not a copy.
     */
    public ArrayList<String> getSelectedFile() {
        return mSelectedData;
    }

    /**
     * Receives the row position and whether that path is now selected.
     */
    public interface OnItemCheckedListener {
        public void OnItemChecked(int position, boolean isChecked);
    }

}
