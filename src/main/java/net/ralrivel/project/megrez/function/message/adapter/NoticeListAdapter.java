/*
 * Shows received notices in swipeable RecyclerView rows and lets the user read, sign or delete
 * them. onBindViewHolder fills each row. It makes the adapter itself the click listener for the
 * content area and the delete button, and for the sign button when a notice needs signing and is
 * still unsigned. It stores the row position in each view's tag. onClick reads that tag to find
 * the NoticeEntity, then either opens the detail screen or posts a sign or delete request through
 * MegrezHttpUtil. Replies reach the handler keyed by arg1, and it uses mPosition or mDeleteEntity,
 * set before sending, to update mDatas and notify the view.
 */
package net.ralrivel.project.megrez.function.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.NoticeContentTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.notice.list.NoticeReceivedDetailActivity;
import net.ralrivel.project.megrez.function.notice.voice.VoicePlayListener;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrez.global.NotifationManager;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.utils.AndroidUtils;
import net.ralrivel.project.megrezlib.utils.DateUtils;
import net.ralrivel.project.megrezlib.utils.StringUtil;
import net.ralrivel.project.megrezlib.widget.AsyncImageLoader;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmAlertDialog;
import net.ralrivel.project.megrezlib.widget.swipe.SwipeLayout;

public class NoticeListAdapter extends RecyclerView.Adapter<NoticeListAdapter.ReceivedViewHolder> implements View.OnClickListener {

    /**
     * 数据
     */
    private List<NoticeEntity> mDatas;
    private Context mContext;
    /**
     * Holds the row position of the last delete or sign tap. The handler's sign and read cases use
     * it to find the entity, so it has to be set before such a request is sent. It starts at 0.
     */
    private int mPosition = 0;
    /**
     * Holds the entity whose delete request is pending. The delete reply finds it with indexOf
     * rather than by position, so a shift in positions between the tap and the reply does not
     * change which row is removed.
     */
    private NoticeEntity mDeleteEntity;

    /**
     * 构造器
     * @param context
     * @param datas
     */
    public NoticeListAdapter(Context context, List<NoticeEntity> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public ReceivedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated against the parent with attachToRoot false, so its layout params
        // are applied and the RecyclerView attaches the view itself.
        ReceivedViewHolder holder = new ReceivedViewHolder(LayoutInflater.from(mContext).inflate(R.layout.notice_not_received_list_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ReceivedViewHolder holder, int position) {
        NoticeEntity entity = mDatas.get(position);

        // A single adapter-wide listener serves every row, so the position goes into the view's
        // tag, and onClick unboxes it to pick the entity.
        holder.itemContentContainer.setOnClickListener(this);
        holder.itemContentContainer.setTag(position);

        //加载通知发布者头像
        if (StringUtil.isNotEmpty(entity.getAvatar())) {
            // Avatar paths are relative and get Urls.SFS_ROOT_HTTP as a prefix.
            String avatarUrl = Urls.SFS_ROOT_HTTP + entity.getAvatar();
            // The URL tag records which image this view currently wants. The callback applies a
            // drawable only when its URL still equals the tag, so a late download for a recycled
            // row cannot overwrite a newer avatar.
            holder.itemReleaseAvatar.setTag(avatarUrl);
            Drawable drawable = AsyncImageLoader.getInstance().loadDrawable(avatarUrl, new AsyncImageLoader.ImageCallback() {
                public void imageLoaded(Drawable imageDrawable, String imageUrl, Object obj) {
                    ImageView imageView = (ImageView) obj;
                    if (imageDrawable != null && imageUrl.equals(imageView.getTag())) {
                        imageView.setImageDrawable(imageDrawable);
                    }
                }
            }, holder.itemReleaseAvatar);
            // A non-null return is shown at once. Otherwise the view keeps its previous image
            // until the callback sets one.
            if(drawable != null) {
                holder.itemReleaseAvatar.setImageDrawable(drawable);
            }
        } else {
            // With the tag cleared, a pending callback from this holder's earlier bind cannot
            // match, because imageUrl.equals(null) is false, so the default avatar stays.
            holder.itemReleaseAvatar.setTag(null);
            holder.itemReleaseAvatar.setImageResource(R.mipmap.default_avatar);
        }

        //通知发布者真实姓名
        holder.itemReleaseRealName.setText(entity.getAuthor());
        //通知标题
        holder.itemTitle.setText(entity.getTitle());
        //通知发布时间
        holder.itemSendTime.setText(DateUtils.date2String("MM/dd HH:mm", entity.getCreateTime()));

        //是否有附件,当附件数量大于0就在标题前加一个附件图标,否则就不显示
        if (entity.getAttachCount() == 0) {
            // Clearing all four drawables removes the attachment icon from a recycled row that had
            // one.
            holder.itemTitle.setCompoundDrawables(null, null, null, null);
        } else {
            // setCompoundDrawables draws the drawable using the bounds it already has, so the icon
            // needs explicit bounds before it is set.
            Drawable img = mContext.getResources().getDrawable(R.mipmap.attachment);
            //指定区域,这里是正方形(20dp)
            img.setBounds(0, 0, AndroidUtils.dip2px(mContext, 20), AndroidUtils.dip2px(mContext, 20));
            holder.itemTitle.setCompoundDrawables(img, null, null, null);
            holder.itemTitle.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 10));
        }

        //根据通知类型,显示语音播放控件或文字
        if (entity.getContentType() == NoticeContentTypeEnum.Text.getValue()) {
            holder.itemContent.setVisibility(View.VISIBLE);
            holder.itemVoiceParent.setVisibility(View.GONE);
            //通知内容
            holder.itemContent.setText(entity.getContent());
        } else {
            holder.itemContent.setVisibility(View.GONE);
            holder.itemVoiceParent.setVisibility(View.VISIBLE);
            //语音时长
            holder.itemVoiceTime.setText(String.valueOf(entity.getVoiceLength()) + "\"");
            //语音点击播放监听器
            holder.itemVoiceParent.setOnClickListener(new VoicePlayListener(mContext, Configs.VOICE_DOWNLOAD_SAVE_PATH, Urls.SFS_ROOT_HTTP + entity.getUrl(), entity.getVoiceLength(), holder.itemVoiceImg));
        }

        //删除按钮点击监听器
        holder.itemDelete.setOnClickListener(this);
        holder.itemDelete.setTag(position);

        //如果需要签收 就使签收按钮可见，且根据是否已签收决定按钮字样
        if (entity.getNeedSign() == BooleanEnum.True.getValue()) {
            holder.itemSignStateParent.setVisibility(View.VISIBLE);
            holder.itemDivideLine.setVisibility(View.VISIBLE);
            //是否已签收
            if (entity.getSignFlag() == BooleanEnum.True.getValue()) {
                // A signed notice has its click listener cleared, since a recycled holder can
                // still carry the one set for an unsigned row.
                holder.itemSignStateParent.setOnClickListener(null);
                holder.itemSignStateParent.setBackgroundResource(R.color.common_third_background_color);
                holder.itemSignState.setText("已签收");
                holder.itemSignState.setTextColor(mContext.getResources().getColor(R.color.gray));
            } else {
                holder.itemSignStateParent.setOnClickListener(this);
                holder.itemSignStateParent.setTag(position);
                holder.itemSignStateParent.setBackgroundResource(R.drawable.notice_received_item_sign_state_bg);
                holder.itemSignState.setText("签收");
                holder.itemSignState.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        } else {
            holder.itemSignStateParent.setVisibility(View.GONE);
            holder.itemDivideLine.setVisibility(View.GONE);
        }

        //当前已读状态
        if (entity.getReadFlag() == BooleanEnum.True.getValue()) {
            holder.itemTitle.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.itemSendTime.setTextColor(mContext.getResources().getColor(R.color.lightgray));
            holder.itemContent.setTextColor(mContext.getResources().getColor(R.color.lightgray));
        } else {
            holder.itemTitle.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.itemSendTime.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.itemContent.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        // Every view that gets this listener in onBindViewHolder carries an Integer position tag,
        // which is unboxed here.
        final int position = (int) v.getTag();

        // The entity is fetched once for the content and sign branches. The dialog buttons read
        // mDatas.get(position) again when they are pressed.
        final NoticeEntity entity = mDatas.get(position);
        if (v.getId() == R.id.notice_not_received_list_item_delete) {
            // Recorded so that a sign reply started from this dialog's second button updates the
            // right row.
            mPosition = position;
            // A notice that needs signing and is still unsigned gets a dialog whose second button
            // signs it instead of cancelling. Any other notice gets a plain confirm/cancel dialog.
            if (entity.getNeedSign() == BooleanEnum.True.getValue() && entity.getSignFlag() == BooleanEnum.False.getValue()) {
                final ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, "删除通知操作", "您尚未签收此通知，您确认永久删除此通知吗？", "删除", "立即签收");
                dialog.showDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingProgressDialog.showLoadingProgressDialog(mContext, "执行操作中,请稍后...");
                        Map<String, String> params = new HashMap<>();
                        params.put("resId", mDatas.get(position).getResId());
                        params.put("userId", UserManager.getInstance().getCurrentUser().getUserId());
                        // Saved before sending so that the handler can find this exact entity when
                        // the reply arrives.
                        mDeleteEntity = mDatas.get(position);
                        // Both requests report to the handler with this arg1; it must match the
                        // case there (NOTICE_DELETE_REQUEST delete, NOTICE_SIGN_REQUEST sign).
                        MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_DELETE_URI, params, handler, Vars.NOTICE_DELETE_REQUEST, CommonEntity.class);
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingProgressDialog.showLoadingProgressDialog(mContext, "执行操作中,请稍后...");
                        Map<String, String> params = new HashMap<>();
                        params.put("resId", mDatas.get(position).getResId());
                        params.put("userId", UserManager.getInstance().getCurrentUser().getUserId());
                        MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_SIGN_URI, params, handler, Vars.NOTICE_SIGN_REQUEST, CommonEntity.class);
                        dialog.dismiss();
                    }
                });
            } else {
                final ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, "删除通知操作", "确定要删除吗？", "确定", "取消");
                dialog.showDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the first dialog's delete, this path shows no loading dialog,
                        // though the handler still calls cancelLoadingDialog on every reply.
                        Map<String, String> params = new HashMap<>();
                        params.put("resId", mDatas.get(position).getResId());
                        params.put("userId", UserManager.getInstance().getCurrentUser().getUserId());
                        mDeleteEntity = mDatas.get(position);
                        MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_DELETE_URI, params, handler, Vars.NOTICE_DELETE_REQUEST, CommonEntity.class);
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }

        if (v.getId() == R.id.notice_not_received_list_item_content_container) {
            // Only an unread notice lowers the global unread count, and the count is clamped at 0.
            // For example, 1 becomes 0, and 0 stays 0 instead of becoming -1.
            if(entity.getReadFlag() == BooleanEnum.False.getValue()) {
                // The read flag is changed only on the local entity, and this branch sends no
                // request.
                entity.setReadFlag(BooleanEnum.True.getValue());

                //设置未读消息数
                NotifationManager notifationManager = NotifationManager.getInstance();
                int unreadNum = notifationManager.getNoticeUnReadNum() - 1;
                if(unreadNum < 0) {
                    unreadNum = 0;
                }
                notifationManager.setNoticeUnReadNum(unreadNum);
            }
            // The detail screen opens with the notice's resId, and the row is then removed from
            // this list at once.
            Intent intent = new Intent(mContext, NoticeReceivedDetailActivity.class);
            intent.putExtra("resId", entity.getResId());
            mContext.startActivity(intent);
            mDatas.remove(position);
            notifyItemRemoved(position);
            // notifyItemRemoved animates the removal, and the full refresh then rebinds every row
            // so that the position tags set during bind match the shifted list.
            notifyDataSetChanged();
        }

        if (v.getId() == R.id.notice_not_received_list_item_sign_state_parent) {
            // Set before sending, because the sign reply updates mDatas.get(mPosition).
            mPosition = position;
            LoadingProgressDialog.showLoadingProgressDialog(mContext, "执行操作中,请稍后...");
            Map<String, String> params = new HashMap<>();
            params.put("resId", mDatas.get(position).getResId());
            params.put("userId", UserManager.getInstance().getCurrentUser().getUserId());
            // Tapping the sign button sends the request straight away, with no confirmation
            // dialog.
            MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_SIGN_URI, params, handler, Vars.NOTICE_SIGN_REQUEST, CommonEntity.class);
        }
    }

    /**
     * 对外提供获取数据的方法
     * @return
     */
    public List<NoticeEntity> getDatas() {
        // Returns the adapter's own list, so changes made by the caller show up in what the
        // adapter displays.
        return mDatas;
    }

    /**
     * 内部类ReceivedViewHolder
     */
    class ReceivedViewHolder extends RecyclerView.ViewHolder {
        /**
         * The views are looked up once per holder, so each bind only sets their values.
         */
        SwipeLayout itemSwipeLayout;
        RelativeLayout itemContentContainer;
        RoundedImageView itemReleaseAvatar;
        TextView itemReleaseRealName;
        TextView itemTitle;
        TextView itemSendTime;
        TextView itemContent;
        RelativeLayout itemVoiceParent;
        ImageView itemVoiceImg;
        TextView itemVoiceTime;
        LinearLayout itemSignStateParent;
        TextView itemSignState;
        LinearLayout itemDelete;
        View itemDivideLine;

        public ReceivedViewHolder(View view) {
            super(view);
            //初始化控件
            this.itemSwipeLayout = (SwipeLayout) view.findViewById(R.id.notice_not_received_list_item_swipelayout);
            this.itemSwipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
            this.itemSwipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

            this.itemContentContainer = (RelativeLayout) view.findViewById(R.id.notice_not_received_list_item_content_container);
            this.itemReleaseAvatar = (RoundedImageView) view.findViewById(R.id.notice_not_received_list_item_release_avatar);
            this.itemReleaseRealName = (TextView) view.findViewById(R.id.notice_not_received_list_item_release_realname);
            this.itemTitle = (TextView) view.findViewById(R.id.notice_not_received_list_item_title);
            this.itemSendTime = (TextView) view.findViewById(R.id.notice_not_received_list_item_send_time);
            this.itemContent = (TextView) view.findViewById(R.id.notice_not_received_list_item_content);
            this.itemVoiceParent = (RelativeLayout) view.findViewById(R.id.notice_not_received_list_item_voice_parent);
            this.itemVoiceImg = (ImageView) view.findViewById(R.id.notice_not_received_list_item_voice_img);
            this.itemVoiceTime = (TextView) view.findViewById(R.id.notice_not_received_list_item_voice_time);
            this.itemSignStateParent = (LinearLayout) view.findViewById(R.id.notice_not_received_list_item_sign_state_parent);
            this.itemSignState = (TextView) view.findViewById(R.id.notice_not_received_list_item_sign_state);
            this.itemDelete = (LinearLayout) view.findViewById(R.id.notice_not_received_list_item_delete);
            this.itemDivideLine = view.findViewById(R.id.notice_not_received_list_item_divide_line);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so
     * replies are handled there. arg1 is the request code passed to sendAsyncPostRequest. arg2 ==
     * 0 means success, and otherwise obj is shown as a String message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is cancelled on every reply, whatever the request and whether or
            // not a dialog was shown.
            LoadingProgressDialog.cancelLoadingDialog();
            switch (msg.arg1) {
                // 删除通知
                case Vars.NOTICE_DELETE_REQUEST:
                    if (msg.arg2 == 0) {
                        // Removes the notice saved in mDeleteEntity when the delete was started.
                        int index = mDatas.indexOf(mDeleteEntity);
                        if (index >= 0) {
                            mDatas.remove(index);
                            notifyItemRemoved(index);
                            notifyDataSetChanged();
                        }
                    } else {
                        String m = (String) msg.obj;
                        Toast.makeText(mContext, m, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 签收通知
                case Vars.NOTICE_SIGN_REQUEST:
                    if (msg.arg2 == 0) {
                        // Marks the row at mPosition as signed and rebinds it, which grays out the
                        // button and clears its listener.
                        mDatas.get(mPosition).setSignFlag(BooleanEnum.True.getValue());
                        notifyItemChanged(mPosition);
                    } else {
                        String m = (String) msg.obj;
                        Toast.makeText(mContext, m, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 打开通知详情
                case Vars.NOTICE_READ_REQUEST:
                    // On success this repeats the content-click steps from onClick, taking the row
                    // from mPosition: adjust the unread count, mark it read, open the detail
                    // screen and remove the row.
                    if (msg.arg2 == 0) {
                        if(mDatas.get(mPosition).getReadFlag() == BooleanEnum.False.getValue()) {
                            //设置未读消息数
                            NotifationManager notifationManager = NotifationManager.getInstance();
                            // Clamped the same way as in onClick, so a count of 0 never drops
                            // below zero.
                            int unreadNum = notifationManager.getNoticeUnReadNum() - 1;
                            if(unreadNum < 0) {
                                unreadNum = 0;
                            }
                            notifationManager.setNoticeUnReadNum(unreadNum);
                        }

                        mDatas.get(mPosition).setReadFlag(BooleanEnum.True.getValue());
                        Intent intent = new Intent(mContext, NoticeReceivedDetailActivity.class);
                        intent.putExtra("resId", mDatas.get(mPosition).getResId());
                        mContext.startActivity(intent);
                        // The removal is followed by a full refresh so that the remaining rows'
                        // position tags are rebound.
                        mDatas.remove(mPosition);
                        notifyItemRemoved(mPosition);
                        notifyDataSetChanged();
                    } else {
                        String m = (String) msg.obj;
                        Toast.makeText(mContext, m, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

    };
}
