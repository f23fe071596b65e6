/*
 * Shows a list of people, each with an avatar and a real name, in a BaseAdapter that reuses row
 * views through a ViewHolder stored in the row's tag. Each row's container is wired to this
 * adapter with its row index as tag, and clicks are passed on to an item listener by index. When
 * the list's last row is at index 7, that row is drawn as a "more" icon with no name, not as a
 * person. Avatars load asynchronously, and the ImageView's tag holds the expected URL, so a late
 * image only lands on the view that still wants it.
 */
package net.ralrivel.project.megrez.function.notice.list.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.NoticeSignReadEntity;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrezlib.utils.StringUtil;
import net.ralrivel.project.megrezlib.widget.AsyncImageLoader;

/**
 * 通知签收详细列表信息适配器
 *
 */
public class NoticeSignReadAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * Item数据
     */
    private List<NoticeSignReadEntity> mDatas;
    /**
     * Item点击事件监听器
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * The list is kept by reference, so getDatas returns the caller's own list.
     */
    public NoticeSignReadAdapter(Context mContext, List<NoticeSignReadEntity> mDatas, OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mOnItemClickListener = onItemClickListener;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeSignReadEntity noticeSignReadEntity = mDatas.get(position);

        ViewHolder holder;
        // A new view and holder are built when there is no view to reuse or the reused view has no
        // holder in its tag.
        if (convertView == null || (ViewHolder) convertView.getTag() == null) {
            holder = new ViewHolder();
            // Inflating with a null parent gives a standalone view, which the list then positions.
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.notice_sign_read_list_item, null);
            holder.itemContainer = (LinearLayout) convertView.findViewById(R.id.notice_sign_read_list_item_container);
            holder.itemHeaderImg = (ImageView) convertView.findViewById(R.id.notice_sign_read_list_item_header_img);
            holder.itemRealName = (TextView) convertView.findViewById(R.id.notice_sign_read_list_item_real_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The container is rebound on every call, so its tag always holds the index this view now
        // shows.
        holder.itemContainer.setOnClickListener(this);
        holder.itemContainer.setTag(position);
        // A last row at index 7 is drawn as the "more" entry: its name text is cleared, so it
        // does not keep whatever text the recycled view last held.
        if (position == getCount() - 1 && position == 7) {
            // The cleared tag stops any pending avatar load for this recycled view from replacing
            // the "more" icon, since the callback sets an image only when its URL equals the tag.
            // Example: with 8 rows, index 7 is the "more" entry; with 9 rows, index 7 is a normal
            // person.
            holder.itemHeaderImg.setTag(null);
            holder.itemHeaderImg.setImageResource(R.mipmap.sign_read_more);
            holder.itemRealName.setText("");
        } else {
            if (StringUtil.isNotEmpty(noticeSignReadEntity.getAvatar())) {
                String avt = Urls.SFS_ROOT_HTTP + noticeSignReadEntity.getAvatar();
                // The tag is set to the URL before the load starts, so the callback can check the
                // view still expects this image.
                holder.itemHeaderImg.setTag(avt);
                Drawable drawable = AsyncImageLoader.getInstance().loadDrawable(avt, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable, String imageUrl, Object param) {
                        ImageView image = (ImageView) param;
                        // The callback sets the image only when the load succeeded and the URL
                        // still equals the view's tag, since the view may have been recycled for
                        // another row.
                        if (imageDrawable != null && imageUrl.equals(image.getTag())) {
                            image.setImageDrawable(imageDrawable);
                        }
                    }
                }, holder.itemHeaderImg);

                if (drawable != null) {
                    holder.itemHeaderImg.setImageDrawable(drawable);
                }
            } else {
                // Without an avatar the tag is cleared, so a late load for an earlier row is
                // ignored and the default picture stays.
                holder.itemHeaderImg.setTag(null);
                holder.itemHeaderImg.setImageResource(R.mipmap.default_avatar);
            }

            holder.itemRealName.setText(noticeSignReadEntity.getRealName());
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The tag is the row index stored when the row was bound.
        int position = (Integer) view.getTag();

        if (view.getId() == R.id.notice_sign_read_list_item_container && mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position);
        }
    }

    /**
     * ViewHolder类
     */
    class ViewHolder {
        /**
         * Held in the row view's tag so findViewById runs only when the view is inflated.
         */
        LinearLayout itemContainer;
        ImageView itemHeaderImg;
        TextView itemRealName;
    }

    /**
     * Item点击事件监听器
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Returns the same list the adapter draws from.
     */
    public List<NoticeSignReadEntity> getDatas() {
        return mDatas;
    }
}
