/*
 * A RecyclerView adapter that lists users with their avatar, display name and an emptied info
 * line. Each row stores its position as the view tag and shares the adapter as its click listener.
 * A click reads the tag back, looks up that user and opens ActivityContactDetail with the user's
 * username. A null list counts as empty.
 */
package net.ralrivel.project.megrez.function.team.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.team.ActivityContactDetail;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrez.utils.UserUtils;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;

/**
 * 成员列表（头像、姓名），点击打开联系人名片
 */
public class TeamMemberAdapter extends RecyclerView.Adapter<TeamMemberAdapter.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<User> mDatas;

    public TeamMemberAdapter(Context context, List<User> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.team_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        User user = mDatas.get(position);
        // The tag is set on every bind because recycled rows move to new positions, and onClick
        // reads it.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.name.setText(UserManager.getInstance().getShowName(user));
        // Cleared so a recycled row never keeps info text from an earlier bind.
        holder.info.setText("");
        // This overload takes the User itself rather than an avatar string.
        UserUtils.setUserAvatar(mContext, user, holder.avatar);
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent(mContext, ActivityContactDetail.class);
        // The tag holds the Integer position set in onBindViewHolder, which is unboxed here to
        // index the list.
        it.putExtra("username", mDatas.get((int) v.getTag()).getUsername());
        mContext.startActivity(it);
    }

    /** A team_list_item row; TeamOrgAdapter's rows use it too. */
    static class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView avatar;
        TextView name;
        TextView info;

        ViewHolder(View view) {
            super(view);
            // The layout's avatar view must be a RoundedImageView, or this cast fails.
            avatar = (RoundedImageView) view.findViewById(R.id.team_list_item_avatar);
            name = (TextView) view.findViewById(R.id.team_list_item_name);
            info = (TextView) view.findViewById(R.id.team_list_item_info);
        }
    }
}
