/*
 * Renders received notices with the sender's avatar, title, send time, text or voice content, a
 * sign-state button and a swipe-out delete button, using each entity's read and sign flags to pick
 * labels and colours. A single onClick dispatches on the clicked view's id. A content tap marks
 * the notice read locally and opens the detail screen, while the sign button and the delete dialog
 * post asynchronous requests. Replies come back to the handler, which picks a branch by msg.arg1
 * and treats a non-zero msg.arg2 as an error whose text is in msg.obj. Each row's position travels
 * to the click code in view tags set during binding.
 */
package net.ralrivel.project.megrez.function.notice.list.adapter;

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
import net.ralrivel.project.megrez.entity.NoticeUnReadDataEntity;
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

/**
 * Received-notice list: rows open the detail page, can be signed or deleted through server calls,
 * and the result handler updates the row stored in mPosition or removes the notice stored in mDeleteEntity.
 */
public class NoticeReceivedListAdapter extends RecyclerView.Adapter<NoticeReceivedListAdapter.ReceivedViewHolder> implements View.OnClickListener {
    private Context mContext;
    /**
     * The list is shared by reference with the caller and with getDatas, and the handler edits it
     * in place after a successful delete or sign.
     */
    private List<NoticeEntity> mDatas;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Shared between the async sign requests and the handler; a second request started
     * before the first answers overwrites it, and the first result then applies to the newer row.
     */
    private int mPosition = 0; /* 列表项 点击位置 */
    private NoticeEntity mDeleteEntity; /* 待删除的通知 */

    public NoticeReceivedListAdapter(Context context, List<NoticeEntity> datas, OnItemClickListener listener) {
        mContext = context;
        mDatas = datas;
        mOnItemClickListener = listener;
    }

    /**
     * The list is swapped without any notify call, so the caller must refresh the adapter after
     * this for the new rows to show.
     */
    public void resetData(List<NoticeEntity> list) {
        this.mDatas = list;
    }

    @Override
    public ReceivedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ReceivedViewHolder holder = new ReceivedViewHolder(LayoutInflater.from(mContext).inflate(R.layout.notice_received_list_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ReceivedViewHolder holder, int position) {
        NoticeEntity entity = mDatas.get(position);

        /* 内容点击事件 */
        holder.itemContentContainer.setOnClickListener(this);
        // The bind-time position is stored as the tag; onClick casts it back to int and indexes
        // mDatas with it.
        holder.itemContentContainer.setTag(position);

        /* 发布人头像 */
        if (StringUtil.isNotEmpty(entity.getSenderThumb())) {
            String path = Urls.SFS_ROOT_HTTP + entity.getSenderThumb();
            // The URL tag lets the load callback reject images for a row this holder no longer
            // shows.
            holder.itemReleaseAvatar.setTag(path);
            Drawable drawable = AsyncImageLoader.getInstance().loadDrawable(path, new AsyncImageLoader.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl, Object object) {
                    ImageView imageView = (ImageView) object;
                    // 通过对比url，防止图片错位
                    if (imageDrawable != null && imageUrl.equals(imageView.getTag())) {
                        imageView.setImageDrawable(imageDrawable);
                    }
                }
            }, holder.itemReleaseAvatar);
            if (drawable != null) {
                holder.itemReleaseAvatar.setImageDrawable(drawable);
            }
        } else {
            // Clearing the tag makes any pending callback for the previous URL fail its equals
            // check against null, so the default avatar is not overwritten.
            holder.itemReleaseAvatar.setTag(null);
            holder.itemReleaseAvatar.setImageResource(R.mipmap.default_avatar);
        }
        /* 发布人姓名 */
        holder.itemReleaseRealName.setText(entity.getAuthor());
        /* 公告标题 */
        holder.itemTitle.setText(entity.getTitle());
        /* 发送时间 */
        holder.itemSendTime.setText(DateUtils.date2String("MM/dd HH:mm", entity.getCreateTime()));
        /* 有附件 */
        if (entity.getAttachCount() == 0) {
            // Drawables are cleared explicitly because holders are reused; otherwise a row without
            // attachments could keep the icon from an earlier row.
            holder.itemTitle.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable img = mContext.getResources().getDrawable(R.mipmap.attachment);
            // setCompoundDrawables uses the drawable's bounds as given, so the bounds must be set
            // first; here the icon is a 20dp square, padded 10dp from the text.
            img.setBounds(0, 0, AndroidUtils.dip2px(mContext, 20), AndroidUtils.dip2px(mContext, 20));
            holder.itemTitle.setCompoundDrawables(img, null, null, null);
            holder.itemTitle.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 10));
        }

        // Any content type other than Text is rendered as voice, so the text view is hidden and
        // the voice player row is shown instead.
        if (entity.getContentType() == NoticeContentTypeEnum.Text.getValue()) {
            holder.itemContent.setVisibility(View.VISIBLE);
            holder.itemVoiceParent.setVisibility(View.GONE);
            holder.itemContent.setText(entity.getContent());
        } else {
            holder.itemContent.setVisibility(View.GONE);
            holder.itemVoiceParent.setVisibility(View.VISIBLE);
            // The length is followed by a double-quote mark; for example, a voice length of 12
            // shows as 12".
            holder.itemVoiceTime.setText(String.valueOf(entity.getVoiceLength()) + "\"");
            // A new listener is built on every bind so that it holds this row's voice URL, length
            // and icon view rather than those of a recycled row.
            holder.itemVoiceParent.setOnClickListener(new VoicePlayListener(mContext, Configs.VOICE_DOWNLOAD_SAVE_PATH, Urls.SFS_ROOT_HTTP + entity.getUrl(), entity.getVoiceLength(), holder.itemVoiceImg));
        }

        /* 删除标识 */
        holder.itemDelete.setOnClickListener(this);
        // The delete button carries the same position tag so that onClick can find the notice and
        // build the request.
        holder.itemDelete.setTag(position);

        /* 需要签收 */
        if (entity.getNeedSign() == BooleanEnum.True.getValue()) {
            holder.itemSignStateParent.setVisibility(View.VISIBLE); // 签收标识
            holder.itemDivideLine.setVisibility(View.VISIBLE);      // 分割线
            /* 已签收 */
            if (entity.getSignFlag() == BooleanEnum.True.getValue()) {
                holder.itemSignStateParent.setBackgroundResource(R.color.common_third_background_color);
                // A signed row is made unclickable and greyed out; the click listener and tag are
                // attached only in the unsigned branch below.
                holder.itemSignStateParent.setClickable(false);
                holder.itemSignState.setText("已签收");
                holder.itemSignState.setTextColor(mContext.getResources().getColor(R.color.gray));
            } else {
                holder.itemSignStateParent.setOnClickListener(this);
                holder.itemSignStateParent.setClickable(true);
                // The tag is refreshed on each bind so a recycled button signs the notice now
                // shown, not the one it first displayed.
                holder.itemSignStateParent.setTag(position);
                holder.itemSignStateParent.setBackgroundResource(R.drawable.notice_received_item_sign_state_bg);
                holder.itemSignState.setText("签收");
                holder.itemSignState.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        } else {
            holder.itemSignStateParent.setVisibility(View.GONE);
            holder.itemDivideLine.setVisibility(View.GONE);
        }

        /* 是否已读 */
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
        // Every view wired to this listener gets an int tag in onBindViewHolder, so the cast
        // holds; the position is the one from the last bind.
        final int position = (int) v.getTag();
        NoticeEntity entity = mDatas.get(position);
        if (v.getId() == R.id.notice_received_list_item_delete) { //删除
            // mPosition is set here as well so that the "sign now" choice in the dialog below
            // updates this row when its reply arrives.
            mPosition = position;
            // A notice that needs signing and is still unsigned gets a two-choice dialog offering
            // delete or sign now; any other notice gets a plain delete confirmation.
            if (entity.getNeedSign() == BooleanEnum.True.getValue() && entity.getSignFlag() == BooleanEnum.False.getValue()) {
                final ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, "删除通知操作", "您尚未签收此通知，您确认永久删除此通知吗？", "删除", "立即签收");
                dialog.showDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /*
                        * 删除
                        * */
                        LoadingProgressDialog.showLoadingProgressDialog(mContext, "执行操作中,请稍后...");
                        Map<String, String> params = new HashMap<>();
                        params.put("resId", mDatas.get(position).getResId());
                        params.put("userId", UserManager.getInstance().getCurrentUser().getUserId());
                        // The entity is stored rather than the position so the reply handler can
                        // find it with indexOf even if rows have shifted since the tap.
                        mDeleteEntity = mDatas.get(position);
                        // Result code NOTICE_DELETE_REQUEST routes the response to the delete branch of the
                        // handler, which removes the notice stored in mDeleteEntity.
                        MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_DELETE_URI, params, handler, Vars.NOTICE_DELETE_REQUEST, CommonEntity.class);

                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**
                         * 立即签收
                         **/
                        LoadingProgressDialog.showLoadingProgressDialog(mContext, "执行操作中,请稍后...");
                        Map<String, String> params = new HashMap<>();
                        params.put("resId", mDatas.get(position).getResId());
                        params.put("userId", UserManager.getInstance().getCurrentUser().getUserId());
                        // Signing from the dialog goes to the same NOTICE_SIGN_REQUEST branch as the sign
                        // button; mPosition was already set above.
                        MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_SIGN_URI, params, handler, Vars.NOTICE_SIGN_REQUEST, CommonEntity.class);

                        dialog.dismiss();
                    }
                });
            } else {
                final ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, "删除通知操作", "确定要删除吗？", "确定", "取消");
                dialog.showDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /*
                        * 删除
                        * */
                        Map<String, String> params = new HashMap<>();
                        // The stored entity is what the delete branch of the handler looks up;
                        // this variant posts the request without showing the loading dialog.
                        mDeleteEntity = mDatas.get(position);
                        params.put("resId", mDatas.get(position).getResId());
                        params.put("userId", UserManager.getInstance().getCurrentUser().getUserId());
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
        // A content tap does two things: it updates the local read state, then opens the detail
        // screen.
        if (v.getId() == R.id.notice_received_list_item_content_container) {
                /*
                * 改变本地数据的readFlag
                * 调用onBindViewHolder
                * */
            if (entity.getReadFlag() == BooleanEnum.False.getValue()) {
                // The unread counter is lowered only when the notice was unread, so opening an
                // already read notice leaves the count alone.
                entity.setReadFlag(BooleanEnum.True.getValue());

                /**
                 * 更新未读通知的个数
                 */
                NotifationManager notifationManager = NotifationManager.getInstance();
                int count = notifationManager.getNoticeUnReadNum() - 1;
                // The counter is clamped at zero; for example, a stored count of 0 would give -1
                // here and is reset to 0.
                if (count < 0) {
                    count = 0;
                }
                notifationManager.setNoticeUnReadNum(count);
            }
            // Rebinding the row applies the read colours chosen in onBindViewHolder.
            notifyItemChanged(position);

            /*
            * 跳转 详情页面
            * */
            Intent intent = new Intent(mContext, NoticeReceivedDetailActivity.class);
            // The detail screen receives only the notice's resId as the "resId" extra.
            intent.putExtra("resId", entity.getResId());
            mContext.startActivity(intent);
        }
        // The sign button path records the row in mPosition before posting, because the handler
        // has no other way to know which row the reply belongs to.
        if (v.getId() == R.id.notice_received_list_item_sign_state_parent) { //签收
            mPosition = position; // 当前position
            LoadingProgressDialog.showLoadingProgressDialog(mContext, "执行操作中,请稍后...");
            Map<String, String> params = new HashMap<>();
            params.put("resId", entity.getResId());
            params.put("userId", UserManager.getInstance().getCurrentUser().getUserId());
            MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_SIGN_URI, params, handler, Vars.NOTICE_SIGN_REQUEST, CommonEntity.class);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is cancelled on every incoming message, whatever the branch or
            // result.
            LoadingProgressDialog.cancelLoadingDialog();
            String m;
            // The branch is chosen by the request code that was passed to sendAsyncPostRequest;
            // arg2 carries the outcome, with 0 meaning success.
            switch (msg.arg1) {
                case Vars.NOTICE_SIGN_REQUEST://签收
                    // On failure the server's message is shown and local data stays unchanged, so
                    // the row remains unsigned.
                    if (msg.arg2 != 0) {
                        m = (String) msg.obj;
                        Toast.makeText(mContext, m, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    /**
                     * 改变本地数据 sign-flag
                     */
                    mDatas.get(mPosition).setSignFlag(BooleanEnum.True.getValue());
                    notifyItemChanged(mPosition);
                    break;
                case Vars.NOTICE_DELETE_REQUEST://删除
                    if (msg.arg2 != 0) {
                        m = (String) msg.obj;
                        Toast.makeText(mContext, m, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    /*
                    * 改变本地数据的个数 &&
                    * 刷新ui
                    * */
                    int index = mDatas.indexOf(mDeleteEntity);
                    // An index of -1 means the notice is no longer in the current list, for
                    // example after resetData; nothing is removed then.
                    if (index >= 0) {
                        notifyItemRemoved(index);
                        mDatas.remove(index);
                        notifyDataSetChanged();
                    }
                    break;
                // On success this branch does not touch the row; it asks the server for the
                // current unread count, and the row update follows in the next branch.
                case Vars.NOTICE_READ_REQUEST: {
                    if (msg.arg2 != 0) {
                        m = (String) msg.obj;
                        Toast.makeText(mContext, m, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    /*
                    * 更新未读通知消息个数
                    * */
                    Map<String, String> params = new HashMap<>();
                    params.put("userId", UserManager.getInstance().getCurrentUser().getUserId());
                    // The handler passes itself as callback, so the count reply comes back to the
                    // NOTICE_FIND_UN_READ_COUNT_REQUEST branch.
                    MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_FIND_UN_READ_COUNT_URI, params, this, Vars.NOTICE_FIND_UN_READ_COUNT_REQUEST, NoticeUnReadDataEntity.class);
                    break;
                }
                case Vars.NOTICE_FIND_UN_READ_COUNT_REQUEST:
                    if (msg.arg2 != 0) {
                        m = (String) msg.obj;
                        Toast.makeText(mContext, m, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // A null result skips the counter update, the read flag and the navigation.
                    NoticeUnReadDataEntity result = (NoticeUnReadDataEntity) msg.obj;
                    if (result != null) {
                        int count = result.getUnreadNoticeCount();
                        // Here the server's count replaces the local counter outright, unlike the
                        // decrement in onClick.
                        NotifationManager.getInstance().setNoticeUnReadNum(count);

                        /**
                         * 设置本地的通知readFlag
                         */
                        mDatas.get(mPosition).setReadFlag(BooleanEnum.True.getValue());
                        notifyItemChanged(mPosition);

                        /*
                        * 跳转 详情页面
                        * */
                        Intent intent = new Intent(mContext, NoticeReceivedDetailActivity.class);
                        intent.putExtra("resId", mDatas.get(mPosition).getResId());
                        mContext.startActivity(intent);
                    }
                    break;

            }
        }
    };

    /**
     * This returns the live list, so changes made through it affect the rows this adapter shows.
     */
    public List<NoticeEntity> getDatas() {
        return mDatas;
    }

    /**
     * View lookups and swipe settings run once per holder here instead of on every bind.
     */
    class ReceivedViewHolder extends RecyclerView.ViewHolder {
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
            /* 左滑布局 */
            itemSwipeLayout = (SwipeLayout) view.findViewById(R.id.notice_received_list_item_swipelayout);
            // The swipe layout is configured to drag from the right edge in pull-out mode; the
            // delete button in the layout is what it exposes.
            itemSwipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
            itemSwipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            /* 内容容器 */
            itemContentContainer = (RelativeLayout) view.findViewById(R.id.notice_received_list_item_content_container);
            /* 发布人头像 */
            itemReleaseAvatar = (RoundedImageView) view.findViewById(R.id.notice_received_list_item_release_avatar);
            /* 发布人姓名 */
            itemReleaseRealName = (TextView) view.findViewById(R.id.notice_received_list_item_release_realname);
            /* 公告标题 */
            itemTitle = (TextView) view.findViewById(R.id.notice_received_list_item_title);
            /* 发送时间 */
            itemSendTime = (TextView) view.findViewById(R.id.notice_received_list_item_send_time);
            /* 消息内容 */
            itemContent = (TextView) view.findViewById(R.id.notice_received_list_item_content);

            itemVoiceParent = (RelativeLayout) view.findViewById(R.id.notice_received_list_item_voice_parent);
            itemVoiceImg = (ImageView) view.findViewById(R.id.notice_received_list_item_voice_img);
            itemVoiceTime = (TextView) view.findViewById(R.id.notice_received_list_item_voice_time);

            /* 签收标识 */
            itemSignStateParent = (LinearLayout) view.findViewById(R.id.notice_received_list_item_sign_state_parent);
            itemSignState = (TextView) view.findViewById(R.id.notice_received_list_item_sign_state);
            /* 删除标识 */
            itemDelete = (LinearLayout) view.findViewById(R.id.notice_received_list_item_delete);
            /* 分割线 */
            itemDivideLine = view.findViewById(R.id.notice_received_list_item_divide_line);
        }
    }

    /**
     * The listener given to the constructor is stored in mOnItemClickListener.
     */
    public static interface OnItemClickListener {
        /* Item点击事件 */
        public void onItemClick(int position);
    }
}
