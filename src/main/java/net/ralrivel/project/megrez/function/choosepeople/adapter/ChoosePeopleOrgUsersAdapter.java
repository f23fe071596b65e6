/*
 * Shows the users of an organisation as rows with name, avatar and checkbox, and lets the user
 * toggle each one's selection by tapping the row. The adapter keeps the caller's PeopleEntity list
 * and changes it in place: onBindViewHolder draws each row from an entity's checked flag, and
 * onClick flips that flag, requests a rebind of the row and then informs the optional listener.
 * getDatas returns that same list, so the selection made here can be read from it afterwards.
 * Avatars load through the shared AsyncImageLoader, with the image view's tag matched against the
 * image's URL before a late result is shown.
 */
package net.ralrivel.project.megrez.function.choosepeople.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.entity.PeopleEntity;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrezlib.utils.StringUtil;
import net.ralrivel.project.megrezlib.widget.AsyncImageLoader;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;

public class ChoosePeopleOrgUsersAdapter extends RecyclerView.Adapter<ChoosePeopleOrgUsersAdapter.NoticeChooseReceiverViewHolder> implements View.OnClickListener
{
    private Context mContext;
    /**
     * Held by reference; onClick writes checked flags into these entities, and getDatas hands the
     * same list back.
     */
    private List<PeopleEntity> mDatas;

    /**
     * May be null; onClick checks before calling it.
     */
    private OnItemCheckedListener mOnItemCheckedListener;

    public interface OnItemCheckedListener
    {
        /**
         * Called after the toggle, with the entity's new checked state.
         */
        void OnItemChecked(int position, boolean isChecked);
    }

    public ChoosePeopleOrgUsersAdapter(Context context, List<PeopleEntity> datas, OnItemCheckedListener onItemCheckedListener)
    {
        mContext = context;
        mDatas = datas;
        mOnItemCheckedListener = onItemCheckedListener;
    }

    @Override
    public NoticeChooseReceiverViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        NoticeChooseReceiverViewHolder holder = new NoticeChooseReceiverViewHolder(LayoutInflater.from(mContext).
                inflate(R.layout.choose_people_org_users_list_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(NoticeChooseReceiverViewHolder holder, int position)
    {
        final PeopleEntity item = mDatas.get(position);
        // One listener serves every row; the tag below tells onClick which position was tapped.
        holder.itemContainer.setOnClickListener(this);
        // Must be set on every bind, since a holder moves between positions when recycled.
        holder.itemContainer.setTag(position);
        holder.itemName.setText(item.getRealName());
        if (StringUtil.isNotEmpty(item.getAvatar()))
        {
            // The entity stores a relative avatar path that is appended to the file server root.
            String avt = Urls.SFS_ROOT_HTTP + item.getAvatar();
            holder.itemAvatar.setTag(avt);
            Drawable drawable = AsyncImageLoader.getInstance().loadDrawable(avt
                    , new AsyncImageLoader.ImageCallback()
                    {
                        @Override
                        public void imageLoaded(Drawable imageDrawable, String imageUrl, Object object)
                        {
                            ImageView imageView = (ImageView) object;
                            // Skips the image if the view's tag no longer holds this URL, which
                            // happens when the row was recycled while the load was running.
                            if (imageDrawable != null && imageUrl.equals(imageView.getTag()))
                            {
                                imageView.setImageDrawable(imageDrawable);
                            }
                        }
                    }
                    , holder.itemAvatar);
            // Non-null means the image was available at once; otherwise the callback sets it
            // later.
            if (drawable != null)
            {
                holder.itemAvatar.setImageDrawable(drawable);
            }
        }
        else
        {
            // Clearing the tag stops a pending load from an earlier bind from replacing the
            // default avatar.
            holder.itemAvatar.setTag(null);
            holder.itemAvatar.setImageResource(R.mipmap.default_avatar);
        }
        // Set from the entity each bind so recycled rows don't show a stale tick.
        holder.itemCheckBox.setChecked(item.getIsChecked() == BooleanEnum.True.getValue());
    }

    @Override
    public long getItemId(int position)
    {
        // Uses the position as the id, so an id names a slot rather than a particular person.
        return position;
    }

    @Override
    public int getItemCount()
    {
        return mDatas.size();
    }

    @Override
    public void onClick(View v)
    {
        // Unboxes the Integer position stored in onBindViewHolder.
        int position = (int) v.getTag();
        PeopleEntity item = mDatas.get(position);
        if (v.getId() == R.id.choose_people_org_users_list_item_container)
        {
            // Flips the flag: True becomes False, and any other value becomes True.
            item.setIsChecked(item.getIsChecked() == BooleanEnum.True.getValue() ? BooleanEnum.False.getValue() : BooleanEnum.True.getValue());
            // Rebinds the row so the checkbox reflects the new flag.
            notifyItemChanged(position);
            if (mOnItemCheckedListener != null)
            {
                mOnItemCheckedListener.OnItemChecked(position, item.getIsChecked() == BooleanEnum.True.getValue());
            }
        }
    }

    public List<PeopleEntity> getDatas()
    {
        return mDatas;
    }

    class NoticeChooseReceiverViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout itemContainer;
        CheckBox itemCheckBox;
        RoundedImageView itemAvatar;
        TextView itemName;

        public NoticeChooseReceiverViewHolder(View view)
        {
            super(view);
            itemContainer = (RelativeLayout) view.findViewById(R.id.choose_people_org_users_list_item_container);
            itemCheckBox = (CheckBox) view.findViewById(R.id.choose_people_org_users_list_item_CheckBox);
            itemAvatar = (RoundedImageView) view.findViewById(R.id.choose_people_org_users_list_item_avatar);
            itemName = (TextView) view.findViewById(R.id.choose_people_org_users_list_item_name);
        }
    }
}
