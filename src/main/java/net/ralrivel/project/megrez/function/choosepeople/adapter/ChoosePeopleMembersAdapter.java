/*
 * Shows a list of people as rows with an avatar, a name and a checkbox, and lets the user toggle
 * each person's selection by tapping the row. The adapter reads and changes the caller's
 * PeopleEntity list in place: onBindViewHolder draws each row from an entity's checked flag, and
 * onClick flips that flag, marks the person unavailable while checked, requests a rebind of the
 * row and then tells the optional listener. Avatars load through the shared AsyncImageLoader, with
 * the image view's tag guarding against images that arrive after the row was recycled.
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

public class ChoosePeopleMembersAdapter extends RecyclerView.Adapter<ChoosePeopleMembersAdapter.ViewHolder> implements View.OnClickListener
{
    private Context mContext;
    /**
     * The caller's list, not a copy; onClick writes the checked and available flags straight into
     * its elements.
     */
    private List<PeopleEntity> mDatas;

    /**
     * May be null; onClick checks before calling it.
     */
    private OnItemCheckedListener mOnItemCheckedListener;

    public interface OnItemCheckedListener
    {
        /**
         * Receives the state after the toggle, so isChecked is the new value for that row.
         */
        void OnItemChecked(int position, boolean isChecked);
    }

    public ChoosePeopleMembersAdapter(Context context, List<PeopleEntity> listData, OnItemCheckedListener onItemCheckedListener)
    {
        mContext = context;
        mDatas = listData;
        mOnItemCheckedListener = onItemCheckedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).
                inflate(R.layout.choose_people_member_list_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        final PeopleEntity item = mDatas.get(position);
        // This one adapter is the click listener for every row, so the row's position has to
        // travel on the view as its tag.
        holder.itemContainer.setOnClickListener(this);
        // Reset on every bind because a recycled holder may now show a different position.
        holder.itemContainer.setTag(position);
        if (StringUtil.isNotEmpty(item.getAvatar()))
        {
            String imgUrl = Urls.SFS_ROOT_HTTP + item.getAvatar();
            // The URL on the tag is what the load callback later matches against.
            holder.itemAvatar.setTag(imgUrl);
            Drawable drawable = AsyncImageLoader.getInstance().loadDrawable(imgUrl
                    , new AsyncImageLoader.ImageCallback()
                    {
                        @Override
                        public void imageLoaded(Drawable imageDrawable, String imageUrl, Object object)
                        {
                            ImageView imageView = (ImageView) object;
                            // The callback can fire after this view was rebound to another person;
                            // comparing the URL with the current tag drops images meant for the
                            // old row.
                            if (imageDrawable != null && imageUrl.equals(imageView.getTag()))
                            {
                                imageView.setImageDrawable(imageDrawable);
                            }
                        }
                    }
                    , holder.itemAvatar);
            // A non-null result is an image ready at once; on null the view keeps whatever it
            // showed until the callback arrives.
            if (drawable != null)
            {
                holder.itemAvatar.setImageDrawable(drawable);
            }
        }
        else
        {
            // Clearing the tag makes any pending callback from an earlier bind fail its URL match.
            holder.itemAvatar.setTag(null);
            holder.itemAvatar.setImageResource(R.mipmap.default_avatar);
        }
        holder.itemName.setText(item.getRealName());
        // Driven by the entity rather than the checkbox, so a recycled row doesn't keep the
        // previous person's tick.
        holder.itemCheckBox.setChecked(item.getIsChecked() == BooleanEnum.True.getValue());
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
        if (v.getId() == R.id.choose_people_member_list_item_container)
        {
            PeopleEntity item = mDatas.get(position);
            // Any value other than True becomes True, and True becomes False.
            item.setIsChecked(item.getIsChecked() == BooleanEnum.True.getValue() ? BooleanEnum.False.getValue() : BooleanEnum.True.getValue());
            // Availability is the inverse of the new state: a person who was just checked is
            // marked not available.
            item.setIsAvailable(item.getIsChecked() != BooleanEnum.True.getValue());
            // Rebinds the row so the checkbox shows the flag just written.
            notifyItemChanged(position);
            if (mOnItemCheckedListener != null)
            {
                mOnItemCheckedListener.OnItemChecked(position, item.getIsChecked() == BooleanEnum.True.getValue());
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout itemContainer;
        CheckBox itemCheckBox;
        RoundedImageView itemAvatar;
        TextView itemName;

        public ViewHolder(View view)
        {
            super(view);

            itemContainer = (RelativeLayout) view.findViewById(R.id.choose_people_member_list_item_container);
            itemCheckBox = (CheckBox) view.findViewById(R.id.choose_people_member_list_item_CheckBox);
            itemAvatar = (RoundedImageView) view.findViewById(R.id.choose_people_member_list_item_avatar);
            itemName = (TextView) view.findViewById(R.id.choose_people_member_list_item_name);
        }
    }
}
