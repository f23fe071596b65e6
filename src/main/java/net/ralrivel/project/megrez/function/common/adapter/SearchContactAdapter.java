/*
 * Adapts a list of User search results for a list view, with one row per user showing a display
 * name and an image. The search type chosen at construction decides the image: type 1 loads each
 * user's avatar through UserUtils, and any other value shows a fixed group-chat icon. Rows are
 * reused through a ViewHolder stored as the view's tag. imageLoaded lets an async loader push a
 * finished drawable into a given image view.
 */
package net.ralrivel.project.megrez.function.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrez.utils.UserUtils;
import net.ralrivel.project.megrezlib.widget.AsyncImageLoader;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;

public class SearchContactAdapter extends BaseAdapter implements AsyncImageLoader.ImageCallback {
    private Context mContext;
    /**
     * Held by reference, so changes to the caller's list show after the adapter is notified.
     */
    private List<User> mSearcList;
    private int mSearchType;

    public SearchContactAdapter(Context ctx, List<User> searchlist, int searchType) {
        mContext = ctx;
        mSearcList = searchlist;
        this.mSearchType = searchType;
    }

    public int getCount() {
        return mSearcList.size();
    }

    public Object getItem(int position) {
        return mSearcList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        User entity = mSearcList.get(position);
        // A new row is inflated when there is no view to reuse or the reused view has no holder in
        // its tag.
        if (convertView == null || (convertView != null && (holder = (ViewHolder) convertView.getTag()) == null)) {
            convertView = View.inflate(mContext, R.layout.search_list_item, null);
            holder = new ViewHolder();
            holder.lvAvatar = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(UserManager.getInstance().getShowName(entity));
        if(mSearchType == 1){
            UserUtils.setUserAvatar(mContext, entity, holder.lvAvatar);
        }else{
            holder.lvAvatar.setImageResource(R.mipmap.group_chat);
        }
        return convertView;
    }

    private static class ViewHolder {
        public RoundedImageView lvAvatar;
        public TextView tvName;
    }

    @Override
    public void imageLoaded(Drawable imageDrawable, String imageUrl, Object objectIV) {
        // objectIV must be an ImageView; a null drawable leaves the current image in place.
        ImageView imageViewByTag = (ImageView) objectIV;
        if (imageDrawable != null) {
            imageViewByTag.setImageDrawable(imageDrawable);
        }
    }

}
