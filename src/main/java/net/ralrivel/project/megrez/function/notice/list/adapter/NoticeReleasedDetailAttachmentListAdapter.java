/*
 * Turns a list of notice attachments into RecyclerView rows, each showing a name, a formatted
 * size, a type icon and a divider line. JPEG, JPG and PNG attachments that have a thumbnail path
 * get their icon through AsyncImageLoader. Other file types get an icon resource looked up through
 * FileTypeEnum. The adapter itself is the click listener for every row container, and it hands the
 * row position kept in the view tag to the OnItemClickListener given to the constructor.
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
 * @Description：查看我发送的通知，查看详情，附件列表Adapter
 */
public class NoticeReleasedDetailAttachmentListAdapter extends RecyclerView.Adapter<NoticeReleasedDetailAttachmentListAdapter.NoticeDetailAttachmentViewHolder> implements View.OnClickListener{

    private Context mContext;

    /**
     * Every bind and count reads this list, so rows follow whatever it holds when the RecyclerView
     * asks.
     */
    private List<NoticeAttachEntity> mDatas;

    /**
     * May be null; onClick checks it before calling.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * 构造函数
     * @param context 上下文
     * @param mDatas 附件列表数据
     * @param onItemClickListener 点击回调
     */
    public NoticeReleasedDetailAttachmentListAdapter(Context context, List<NoticeAttachEntity> mDatas, OnItemClickListener onItemClickListener){
        this.mContext = context;
        this.mDatas = mDatas;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public NoticeDetailAttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NoticeDetailAttachmentViewHolder holder = new NoticeDetailAttachmentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.notice_released_detail_attachment_list_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final NoticeDetailAttachmentViewHolder holder, final int position) {
        final NoticeAttachEntity entity = mDatas.get(position);
        // The position tag is written again on every bind because holders are reused for other
        // rows, and onClick reads it back as the row index.
        holder.itemContainer.setOnClickListener(this);
        holder.itemContainer.setTag(position);
        holder.itemAttachmentName.setText(entity.getAttachName());
        holder.itemAttachmentSize.setText(FileSizeUtil.FormetFileSize(entity.getAttachSize()));

        if(entity.getFileType() == FileTypeEnum.Jpeg.getValue() || entity.getFileType() == FileTypeEnum.Jpg.getValue() || entity.getFileType() == FileTypeEnum.Png.getValue()){
            if(StringUtil.isNotEmpty(entity.getThumbnail())) {
                // The full thumbnail URL is stored as the ImageView tag, so the callback below
                // only sets the image when the view is still tagged with the same URL; a holder
                // rebound to another row has a different tag and ignores the late image.
                holder.itemAttachmentTypeImg.setTag(Urls.SFS_ROOT_HTTP + entity.getThumbnail());
                // The holder's ImageView is passed as the last argument and comes back to the
                // callback as param. A non-null return is shown right away below.
                Drawable cachedImage = AsyncImageLoader.getInstance().loadDrawable(Urls.SFS_ROOT_HTTP + entity.getThumbnail(), new AsyncImageLoader.ImageCallback() {
                    public void imageLoaded(Drawable imageDrawable, String imageUrl, Object param) {
                        ImageView mImageView = (ImageView) param;
                        if (imageDrawable != null && imageUrl.equals(mImageView.getTag())) {
                            mImageView.setImageDrawable(imageDrawable);
                        }
                    }
                }, holder.itemAttachmentTypeImg);
                if (cachedImage != null) {
                    holder.itemAttachmentTypeImg.setImageDrawable(cachedImage);
                }
            } else {
                // An image attachment with no thumbnail path shows the default picture.
                holder.itemAttachmentTypeImg.setImageResource(R.mipmap.default_img);
            }
        } else if(entity.getFileType() != 0){
            //非图片附件按文件类型显示图标，无对应图标时显示默认图
            int imgId = FileTypeEnum.parse(entity.getFileType()).getImgId();
            if(imgId == 0){
                imgId = R.mipmap.default_img;
            }
            holder.itemAttachmentTypeImg.setImageResource(imgId);
        }

        //判断为末尾item隐藏分隔线
        if(position == getItemCount()-1){
            holder.itemDivideLine.setVisibility(View.GONE);
        } else {
            // Set explicitly because a recycled holder that was last bound as the final row would
            // otherwise keep its divider hidden.
            holder.itemDivideLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so it follows the row slot and not the attachment.
        return position;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 点击事件处理
     * @param v 点击控件
     */
    @Override
    public void onClick(View v) {
        // The tag is the Integer position stored in onBindViewHolder, unboxed by the cast.
        int position = (int) v.getTag();
        switch(v.getId()){
            // Only the row container's id is handled; clicks from any other view with this
            // listener do nothing.
            case R.id.notice_released_detail_attachment_list_item_attachment_container: if(mOnItemClickListener != null) mOnItemClickListener.OnItemClick(position); break;
        }
    }

    /**
     * 定义ViewHolder
     */
    class NoticeDetailAttachmentViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout itemContainer;
        ImageView itemAttachmentTypeImg;
        TextView itemAttachmentName;
        TextView itemAttachmentSize;
        View itemDivideLine;

        /**
         * 视图获取
         * @param view 项布局View
         */
        public NoticeDetailAttachmentViewHolder(View view){
            super(view);

            itemContainer = (RelativeLayout)view.findViewById(R.id.notice_released_detail_attachment_list_item_attachment_container);
            itemAttachmentTypeImg = (ImageView)view.findViewById(R.id.notice_released_detail_attachment_list_item_attachment_type_img);
            itemAttachmentName = (TextView)view.findViewById(R.id.notice_released_detail_attachment_list_item_attachment_name);
            itemAttachmentSize = (TextView)view.findViewById(R.id.notice_released_detail_attachment_list_item_attachment_size);
            itemDivideLine = view.findViewById(R.id.notice_released_detail_attachment_list_item_divide_line);

        }
    }

    /**
     * Receives the index into the adapter's attachment list.
     */
    public interface OnItemClickListener{
        void OnItemClick(int position);
    }

}
