/*
 * Binds the attachment list on the notice settings screen. Each row shows the name, the formatted
 * size, and either a thumbnail for a local image or an icon for the file type. The adapter itself
 * listens to every row's delete button: it reads the row position from the view's tag and passes
 * it to the listener. It removes nothing itself; the caller edits the same list it passed in.
 */
package net.ralrivel.project.megrez.function.notice.release.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrezlib.utils.FileSizeUtil;
import net.ralrivel.project.megrezlib.utils.ImageUtils;

/**
 * @Description：发通知，设置附件页面的附件列表Adapter，点击删除按钮回调OnItemClick（由调用方移除该项）
 */
public class NoticeSettingAttachmentListAdapter extends RecyclerView.Adapter<NoticeSettingAttachmentListAdapter.NoticeSettingAttachmentViewHolder> implements View.OnClickListener {

    private Context mContext;

    /**
     * 调用方传入的列表，删除时由调用方直接从该列表移除
     */
    private List<NoticeAttachEntity> mDatas;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Keeps the caller's list without copying, so changes made by either side are seen by the
     * other.
     */
    public NoticeSettingAttachmentListAdapter(Context context, List<NoticeAttachEntity> mDatas, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mOnItemClickListener = onItemClickListener;
    }

    public List<NoticeAttachEntity> getDatas() {
        return mDatas;
    }

    /**
     * 在index处加入一批附件
     */
    public void addAllData(List<NoticeAttachEntity> datas, int index) {
        // Inserts at index and shifts later items back; index must be between 0 and the current
        // size. No notify call is made here.
        mDatas.addAll(index, datas);
    }

    @Override
    public NoticeSettingAttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticeSettingAttachmentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.notice_setting_attachment_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NoticeSettingAttachmentViewHolder holder, int position) {
        NoticeAttachEntity entity = mDatas.get(position);
        // The tag holds the position as of this bind, so rows must be rebound after the list
        // changes for tags to match.
        holder.itemDelete.setOnClickListener(this);
        holder.itemDelete.setTag(position);
        holder.itemAttachmentName.setText(entity.getAttachName());
        holder.itemAttachmentSize.setText(FileSizeUtil.FormetFileSize(entity.getAttachSize()));

        int fileType = entity.getFileType();
        // A thumbnail is loaded only for a local jpg, jpeg or png. If there is none, or decoding
        // returns null, the type icon is used instead.
        Bitmap bitmap = null;
        if ((fileType == FileTypeEnum.Jpeg.getValue() || fileType == FileTypeEnum.Jpg.getValue() || fileType == FileTypeEnum.Png.getValue())
                && entity.getIsLocal() == BooleanEnum.True.getValue()) {
            //本地图片显示缩略图
            bitmap = ImageUtils.getSmallBitmap(entity.getLocalUrl());
        }
        if (bitmap != null) {
            holder.itemAttachmentTypeImg.setImageBitmap(bitmap);
        } else {
            // A file type of 0 skips the enum lookup. A type with icon id 0 also falls back to the
            // default image.
            int imgId = 0;
            if (fileType != 0) {
                imgId = FileTypeEnum.parse(fileType).getImgId();
            }
            holder.itemAttachmentTypeImg.setImageResource(imgId != 0 ? imgId : R.mipmap.default_img);
        }

        //末尾item隐藏分隔线
        holder.itemDivideLine.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is set in onBindViewHolder. Only delete-button clicks are forwarded, and nothing
        // happens when no listener was given.
        int position = (int) v.getTag();
        if (v.getId() == R.id.notice_setting_attachment_list_item_delete && mOnItemClickListener != null) {
            mOnItemClickListener.OnItemClick(position);
        }
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    class NoticeSettingAttachmentViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemContainer;
        ImageView itemAttachmentTypeImg;
        TextView itemAttachmentName;
        TextView itemAttachmentSize;
        ImageView itemDelete;
        View itemDivideLine;

        public NoticeSettingAttachmentViewHolder(View view) {
            super(view);
            itemContainer = (RelativeLayout) view.findViewById(R.id.notice_setting_attachment_list_item_container);
            itemAttachmentTypeImg = (ImageView) view.findViewById(R.id.notice_setting_attachment_list_item_attachment_type_img);
            itemAttachmentName = (TextView) view.findViewById(R.id.notice_setting_attachment_list_item_attachment_name);
            itemAttachmentSize = (TextView) view.findViewById(R.id.notice_setting_attachment_list_item_attachment_size);
            itemDelete = (ImageView) view.findViewById(R.id.notice_setting_attachment_list_item_delete);
            itemDivideLine = view.findViewById(R.id.notice_setting_attachment_list_item_divide_line);
        }
    }

    /**
     * Receives the row position of the delete button that was tapped.
     */
    public interface OnItemClickListener {
        void OnItemClick(int position);
    }
}
