/*
 * Shows image paths as thumbnails with checkboxes and lets the user pick images as attachments by
 * tapping a thumbnail. Picks live in mSelectedImage, which the click handler changes and every
 * bind reads back, so reused views show the right checked state and dark overlay. A new pick is
 * refused when the count has reached mTotalCount, or when the summed file sizes would pass what is
 * left of a 20 MB allowance after attachments chosen earlier. Each accepted change is reported to
 * the OnItemCheckedListener.
 */
package net.ralrivel.project.megrez.function.notice.release.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.notice.attachment.CommonAdapter;
import net.ralrivel.project.megrez.function.notice.attachment.ViewHolder;
import net.ralrivel.project.megrezlib.utils.FileSizeUtil;

/**
 * 功能：附件图片选择列表适配器
 *
 */
public class NoticeAlbumChooseAttachmentListAdapter extends CommonAdapter<String> {
    /**
     * Paths picked so far, in tap order; getSelectedImage returns this same list, so a caller
     * holding it sees later taps.
     */
    private ArrayList<String> mSelectedImage = new ArrayList<String>();
    private OnItemCheckedListener mOnItemCheckedListener;

    /**
     * Maximum number of picks; adds are blocked once the list size is equal to or above it, so 0
     * blocks every pick.
     */
    private int mTotalCount = 0;
    /**
     * Running sum, in bytes, of the sizes of the images in mSelectedImage: raised on each pick and
     * lowered on each unpick.
     */
    private long mTotalSize = 0;//图片总大小
    /**
     * Size of attachments chosen before this list, set once in the constructor and subtracted from
     * the 20 MB cap.
     */
    private long mSelectedAttachTotalSize;//已选择的附件总大小

    public NoticeAlbumChooseAttachmentListAdapter(Context context, List<String> mDatas, int mTotalCount,long mSelectedAttachTotalSize, int itemLayoutId, OnItemCheckedListener onItemCheckedListener) {
        super(context, mDatas, itemLayoutId);
        this.mTotalCount=mTotalCount;
        this.mSelectedAttachTotalSize = mSelectedAttachTotalSize;
        this.mOnItemCheckedListener = onItemCheckedListener;
    }

    @Override
    public void convert(final ViewHolder helper, final String item, final int position) {
        // The placeholder is set first so a reused view does not keep the previous item's picture.
        helper.setImageResource(R.id.notice_album_choose_attachment_list_item_img, R.mipmap.pictures_no);
        helper.setImageByUrl(R.id.notice_album_choose_attachment_list_item_img, item);
        final ImageView mImageView = helper.getView(R.id.notice_album_choose_attachment_list_item_img);
        final CheckBox mCheckBox = helper.getView(R.id.notice_album_choose_attachment_list_item_CheckBox);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If reading the size throws, the size stays 0, so the image passes the size check
                // and adds nothing to the total.
                long mFileSize=0;
                try {
                    mFileSize = FileSizeUtil.getFileSize(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 已经选择过该图片
                final boolean isChecked ;
                if (mSelectedImage.contains(item))
                {
                    mSelectedImage.remove(item);
                    mCheckBox.setChecked(false);
                    mImageView.setColorFilter(null);
                    isChecked=false;

                    mTotalSize=mTotalSize-mFileSize;
                }
                else // 未选择该图片
                {
                    // Only new picks are capped; a picked image can always be unpicked. With
                    // mTotalCount 9 and nine picked, a tenth tap shows the toast and returns
                    // without calling the listener.
                    if(mSelectedImage.size()>=mTotalCount)
                    {
                        Toast.makeText(mContext, "最多只能选择"+mTotalCount+"张图片！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 20971520 is 20 × 1024 × 1024. Example: with 5 MB already attached, 15 MB
                    // remains; with 12 MB picked here, a 4 MB image is refused.
                    long mCanInputAttachSize = 20971520L-mSelectedAttachTotalSize;//还可以输入的附件总大小（上限20M）
                    // The size of this file is added to the size already picked, so no pick can
                    // push the total past the limit.
                    if(mTotalSize+mFileSize>mCanInputAttachSize){
                        Toast.makeText(mContext, "附件总大小不能超过20M,还能选择"+FileSizeUtil.FormetFileSize(mCanInputAttachSize)+"！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mSelectedImage.add(item);
                    mCheckBox.setChecked(true);
                    mImageView.setColorFilter(Color.parseColor("#77000000"));
                    isChecked=true;

                    mTotalSize=mTotalSize+mFileSize;
                }
                // Reached only when the selection changed; both refusals return before this.
                if (mOnItemCheckedListener != null) {
                    mOnItemCheckedListener.OnItemChecked(isChecked);
                }

            }
        });

        // Restores this item's state on every bind, since the click handler only updates the view
        // that was tapped.
        if (mSelectedImage.contains(item))
        {
            mCheckBox.setChecked(true);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }
        else
        {
            mCheckBox.setChecked(false);
            mImageView.setColorFilter(null);
        }
    }

    public interface OnItemCheckedListener {
        void OnItemChecked(boolean isChecked);
    }

    /**
     * 获取已选择的图片列表
     */
    public ArrayList<String> getSelectedImage() {
        return mSelectedImage;
    }
}
