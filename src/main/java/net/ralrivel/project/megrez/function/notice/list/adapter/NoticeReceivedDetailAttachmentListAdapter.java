/*
 * Binds a list of notice attachments into rows that show the name, the formatted size, a type icon
 * and a divider, and reports row taps by position to a listener given at construction.
 * onBindViewHolder stores each row's position as the container's tag and registers the adapter
 * itself as the click handler. onClick reads that tag back and forwards it. JPEG, JPG and PNG
 * attachments get a thumbnail from the shared asynchronous loader, with the URL kept on the
 * ImageView's tag so that late callbacks for a recycled row are dropped.
 */
package net.ralrivel.project.megrez.function.notice.list.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrezlib.utils.FileSizeUtil;
import net.ralrivel.project.megrezlib.utils.StringUtil;
import net.ralrivel.project.megrezlib.widget.AsyncImageLoader;

/**
 * A single listener instance serves every row, so a row's identity must travel in the tag of the
 * clicked view rather than in a per-row listener.
 */
public class NoticeReceivedDetailAttachmentListAdapter extends RecyclerView.Adapter<NoticeReceivedDetailAttachmentListAdapter.NoticeDetailAttachmentViewHolder> implements View.OnClickListener {
    private Context mContext;
    /**
     * The caller's list is assigned as-is and getItemCount reads its size on each call, so any
     * change to that list must be followed by a notify call on this adapter.
     */
    private List<NoticeAttachEntity> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public NoticeReceivedDetailAttachmentListAdapter(Context context, List<NoticeAttachEntity> datas, OnItemClickListener listener) {
        mContext = context;
        mDatas = datas;
        mOnItemClickListener = listener;
    }

    @Override
    public NoticeDetailAttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NoticeDetailAttachmentViewHolder holder = new NoticeDetailAttachmentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.notice_received_detail_attachment_list_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(NoticeDetailAttachmentViewHolder holder, int position) {
        NoticeAttachEntity entity = mDatas.get(position);

        /** 点击事件 **/
        holder.itemContainer.setOnClickListener(this);
        // The tag is the position at bind time; onClick casts it back to int, so every view that
        // uses this listener needs an Integer tag.
        holder.itemContainer.setTag(position);

        /** 附件名称 **/
        holder.itemAttachmentName.setText(entity.getAttachName());

        /** 附件大小 **/
        holder.itemAttachmentSize.setText(FileSizeUtil.FormetFileSize(entity.getAttachSize()));

        /** 根据文件类型 判断对应的图标 **/
        int fileType = entity.getFileType();
        // Only these three types take the thumbnail path; every other non-zero type uses the icon
        // id from FileTypeEnum.
        if (fileType == FileTypeEnum.Jpeg.getValue() || fileType == FileTypeEnum.Jpg.getValue() || fileType == FileTypeEnum.Png.getValue()) {
            // 配图

            if (StringUtil.isNotEmpty(entity.getThumbnail())) {
                // The tag is set before the load starts so the callback can compare URLs; if the
                // holder is rebound to another attachment in the meantime, the tag changes and the
                // late image is ignored.
                holder.itemAttachmentTypeImg.setTag(Urls.SFS_ROOT_HTTP + entity.getThumbnail());
                Drawable drawable = AsyncImageLoader.getInstance().loadDrawable(Urls.SFS_ROOT_HTTP + entity.getThumbnail(), new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable, String imageUrl, Object object) {
                        ImageView imageView = (ImageView) object;
                        // 通过对比url，防止图片错位
                        if (imageDrawable != null && imageUrl.equals(imageView.getTag())) {
                            imageView.setImageDrawable(imageDrawable);
                        }
                    }
                }, holder.itemAttachmentTypeImg);
                // A non-null return is applied at once; a null return leaves the ImageView to be
                // filled later by the callback, which checks the tag.
                if (drawable != null) {
                    holder.itemAttachmentTypeImg.setImageDrawable(drawable);
                }

            } else {
                // Without a thumbnail path the default image is set explicitly, which overwrites
                // any icon a recycled holder still shows.
                holder.itemAttachmentTypeImg.setImageResource(R.mipmap.default_img);
            }
        } else {
            // A file type of 0 skips this block, so the ImageView keeps whatever image was last
            // set on it.
            if (fileType != 0) {
                // 文件
                int typeImgId = FileTypeEnum.parse(fileType).getImgId();
                // An icon id of 0 from the enum falls back to the default image.
                holder.itemAttachmentTypeImg.setImageResource(typeImgId == 0 ? R.mipmap.default_img : typeImgId);
            }
        }
        /* 分割线 */
        holder.itemDivideLine.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it identifies a slot rather than a particular
        // attachment.
        return position;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // The id check limits forwarding to the attachment container; a tap is dropped when no
        // listener was supplied.
        if (v.getId() == R.id.notice_received_detail_attachment_list_item_attachment_container) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.OnItemClick(position);
            }
        }
    }

    class NoticeDetailAttachmentViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemContainer;
        ImageView itemAttachmentTypeImg;
        TextView itemAttachmentName;
        TextView itemAttachmentSize;
        View itemDivideLine;

        public NoticeDetailAttachmentViewHolder(View view) {
            super(view);
            /* 附件容器 */
            itemContainer = (RelativeLayout) view.findViewById(R.id.notice_received_detail_attachment_list_item_attachment_container);
            /* 类型图标 */
            itemAttachmentTypeImg = (ImageView) view.findViewById(R.id.notice_received_detail_attachment_list_item_attachment_type_img);
            /* 附件名称 */
            itemAttachmentName = (TextView) view.findViewById(R.id.notice_received_detail_attachment_list_item_attachment_name);
            /* 附件大小 */
            itemAttachmentSize = (TextView) view.findViewById(R.id.notice_received_detail_attachment_list_item_attachment_size);
            /* 分割线 */
            itemDivideLine = view.findViewById(R.id.notice_received_detail_attachment_list_item_divide_line);

        }
    }

    public static interface OnItemClickListener {
        /* 附件点击事件 */
        public void OnItemClick(int position);
    }
}
