/*
 * Shows a grid of image paths that the user can select, and keeps the selection as path strings in
 * mSelectedImage. Each row is bound in convert. A tap toggles the row through one listener, and a
 * long press toggles it through another that caps the selection at 9. Each listener reports to its
 * own callback. The selection list is shared with callers through getSelectedImage and emptied by
 * clearSelectImages.
 */
package net.ralrivel.project.megrez.function.datumbase;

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

public class DatumeDataBaseChoosePhotoListAdapter extends CommonAdapter<String>implements View.OnLongClickListener {
    private Context mContext;
    /**
     * Selection is keyed by path string, not by position, so duplicate paths in the data are
     * selected or cleared together.
     */
    private ArrayList<String> mSelectedImage = new ArrayList<>();
    private OnItemCheckedListener mOnItemCheckedListener;
    private OnItemLongCheckedListener mOnItemLongCheckedListener;
    private String mDirPath;
    /**
     * Starts true, so checkboxes stay hidden (GONE) until checkbox(false) is called.
     */
    private Boolean isHiddencheckbox = true;
    public DatumeDataBaseChoosePhotoListAdapter(Context context, List<String> mDatas,
                                                int itemLayoutId, OnItemCheckedListener onItemCheckedListener, OnItemLongCheckedListener OnItemLongCheckedListener) {
        super(context, mDatas, itemLayoutId);
        this.mContext = context;
        this.mOnItemCheckedListener = onItemCheckedListener;
        this.mOnItemLongCheckedListener = OnItemLongCheckedListener;
    }
    public  void  checkbox(Boolean isHiddencheckbox){
        this.isHiddencheckbox=isHiddencheckbox;
    }
    /***
     * 注册勾选事件
     */
    public interface OnItemCheckedListener {
        void OnItemChecked(boolean checked, int position);
    }
    public  interface   OnItemLongCheckedListener{
        void OnItemLongChecked(boolean checked, int position);
    }
    @Override
    public void convert(ViewHolder helper, final String item, final int position) {
        // The placeholder is set first, so a row shows it until the image at item is loaded.
        helper.setImageResource(R.id.notice_database_choose_attachment_photo_list_item_img,
                R.mipmap.pictures_no);
        helper.setImageByUrl(R.id.notice_database_choose_attachment_photo_list_item_img, item);
        final ImageView mImageView = helper
                .getView(R.id.notice_database_choose_attachment_photo_list_item_img);
        final CheckBox mCheckBox = helper
                .getView(R.id.notice_database_choose_attachment_photo_list_item_CheckBox);
        mCheckBox.setVisibility(isHiddencheckbox?View.GONE:View.VISIBLE);
        // A plain tap toggles with no size check, so taps alone can push the selection past 9.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked;
                if (mSelectedImage.contains(item)) {
                    mSelectedImage.remove(item);
                    mCheckBox.setChecked(false);
                    mImageView.setColorFilter(null);
                    isChecked = false;
                } else {
                    mSelectedImage.add(item);
                    mCheckBox.setChecked(true);
                    // The ARGB value gives a translucent black overlay that darkens selected
                    // images.
                    mImageView.setColorFilter(Color.parseColor("#77000000"));
                    isChecked = true;
                }
                if (mOnItemCheckedListener != null) {
                    // Position is the captured final index of this binding, reported together with
                    // the new checked state.
                    mOnItemCheckedListener.OnItemChecked(isChecked, position);
                }
            }
        });
        mImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean isChecked = false;
                // The check runs before the toggle; with 9 selected a new path is refused, while a
                // selected path can still be deselected.
                if (mSelectedImage.size()>=9 && !mSelectedImage.contains(item)){
                    Toast.makeText(mContext,"最多只能选择9张图片",Toast.LENGTH_LONG).show();
                }else {
                        if (mSelectedImage.contains(item)) {
                            mSelectedImage.remove(item);
                            mCheckBox.setChecked(false);
                            mImageView.setColorFilter(null);
                            isChecked = false;
                        } else {
                            mSelectedImage.add(item);
                            mCheckBox.setChecked(true);
                            mImageView.setColorFilter(Color.parseColor("#77000000"));
                            isChecked = true;
                        }
                        if (mOnItemLongCheckedListener != null) {
                            mOnItemLongCheckedListener.OnItemLongChecked(isChecked, position);

                    }
                }
                return true;
            }
        });

        // The final state is taken only from mSelectedImage, so the row matches the shared list
        // whatever check or tint its views held before.
        if (mSelectedImage.contains(item)) {
            mCheckBox.setChecked(true);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        } else {
            mCheckBox.setChecked(false);
            mImageView.setColorFilter(null);
        }
    }
    public ArrayList<String> getSelectedImage() {
        // Returns the adapter's own list rather than a copy, so changes a caller makes alter the
        // selection that convert reads.
        return mSelectedImage;
    }
    public List<String> getData() {
        return mDatas;
    }
    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the event unconsumed.
        return false;
    }
    public void  clearSelectImages(){
        if(mSelectedImage!=null&&!mSelectedImage.isEmpty()){
            getSelectedImage().clear();
        }
    }
}
