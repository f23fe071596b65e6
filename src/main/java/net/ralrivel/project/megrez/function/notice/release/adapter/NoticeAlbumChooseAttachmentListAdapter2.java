/*
 * Lists image file names from one directory as thumbnails and toggles a selection of their full
 * paths when a thumbnail is tapped, up to nine. getView inflates or reuses a row, loads the image
 * through ImageLoader and sets a click handler that adds or removes the path, then reports the
 * position and new state to the OnItemCheckedListener. getSelectedImage returns the live selection
 * list.
 */
package net.ralrivel.project.megrez.function.notice.release.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.widget.chooseimage.ImageLoader;

public class NoticeAlbumChooseAttachmentListAdapter2 extends BaseAdapter {
	private Context mContext;
	private List<String> mDatas;
	/**
	 * Joined with "/" to each name in mDatas to form both the path that is loaded and the path
	 * stored in mSelectedImage.
	 */
	private String mDirPath;
	/**
	 * Holds full paths, not bare names; a caller checking membership must build the path the same
	 * way.
	 */
	private List<String> mSelectedImage=new ArrayList<>();
	private OnItemCheckedListener mOnItemCheckedListener;

	public NoticeAlbumChooseAttachmentListAdapter2(Context context, List<String> mDatas, String dirPath, OnItemCheckedListener onItemCheckedListener) {
		mContext = context;
		this.mDatas = mDatas;
		mDirPath = dirPath;
		this.mOnItemCheckedListener = onItemCheckedListener;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder is read from the tag inside the condition, so a reused view that has no
		// holder tag is replaced by a fresh inflation.
		if (convertView == null || (holder = (ViewHolder) convertView.getTag()) == null) {
			holder=new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.notice_album_choose_attachment_list_item, null);
			holder.itemImg = (ImageView) convertView.findViewById(R.id.notice_album_choose_attachment_list_item_img);
			holder.itemCheckBox = (CheckBox) convertView.findViewById(R.id.notice_album_choose_attachment_list_item_CheckBox);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// mDatas entries are passed to the loader prefixed with mDirPath.
		setImageByUrl(mDirPath + "/" + this.mDatas.get(position), holder.itemImg);

		holder.itemImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 最多选择9张，已选中的图片仍可取消
				if(mSelectedImage.size()>=9 && !mSelectedImage.contains(mDirPath + "/" + mDatas.get(position))){
					Toast.makeText(mContext, "最多只能选择9张图片", Toast.LENGTH_LONG).show();
				}else{
					String itemPath = mDirPath + "/" + mDatas.get(position);
					// Set on both branches below and passed to the listener with the row position.
					boolean isChecked;
					if (mSelectedImage.contains(itemPath))
					{
						mSelectedImage.remove(itemPath);
						isChecked=false;
					}
					else
					{
						mSelectedImage.add(itemPath);
						isChecked=true;
					}
					if (mOnItemCheckedListener != null) {
						mOnItemCheckedListener.OnItemChecked(position, isChecked);
					}
				}
			}
		});
		holder.itemImg.setTag(position);
		return convertView;
	}

	public interface OnItemCheckedListener {
		void OnItemChecked(int position, boolean isChecked);
	}

	public List<String> getSelectedImage() {
		return mSelectedImage;
	}

	private void setImageByUrl(String path, ImageView mImageView) {
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(path, mImageView);
	}

	class ViewHolder {
		ImageView itemImg;
		CheckBox itemCheckBox;
	}

}
