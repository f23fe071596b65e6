/*
 * Shows notices in a RecyclerView, using one of three row layouts chosen by the type passed to the
 * constructor: released, unreleased or received. For received notices it also sends the sign, read
 * and delete requests and updates the list when the server replies. Every clickable view in a row
 * uses this adapter as its listener and carries its row index as its tag, so onClick reads the tag
 * and branches on the view id. Each reply goes through a replyHandler wrapper, which sets the
 * shared mPosition to the notice's current index before the shared handler acts on mDatas at that
 * index.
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
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.NoticeContentTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleaseStateEnum;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.notice.list.NoticeReceivedDetailActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticeSignReadActivity;
import net.ralrivel.project.megrez.function.notice.list.adapter.viewholder.ReceivedViewHolder;
import net.ralrivel.project.megrez.function.notice.list.adapter.viewholder.ReleasedViewHolder;
import net.ralrivel.project.megrez.function.notice.list.adapter.viewholder.UnReleasedViewHolder;
import net.ralrivel.project.megrez.function.notice.voice.VoicePlayListener;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.utils.DateUtils;
import net.ralrivel.project.megrezlib.widget.AsyncImageLoader;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmAlertDialog;

/**
 * 通知搜索列表信息适配器
 *
 */
public class NoticeSearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 发布通知状态
     */
    private static final int releasedState = 1;
    /**
     * 未发布通知状态
     */
    private static final int unReleasedState = 2;
    /**
     * 收到通知状态
     */
    private static final int receivedState = 3;
    /**
     * Item数据
     */
    private List<NoticeEntity> mDatas;
    /**
     * 区分是否发布还是收到通知
     */
    private int mReleaseReceiveType;

    /**
     * Index of the row whose sign, read or delete reply is being handled; the handler from
     * replyHandler sets it for its own request's notice.
     */
    private int mPosition = 0;
    /**
     * 处理签收、删除、已读请求的结果
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The code reads arg1 as the request code passed to sendAsyncPostRequest, arg2 of zero
            // as success, and otherwise obj as a message string to show in a toast.
            switch (msg.arg1){
                // 签收
                case Vars.NOTICE_SIGN_REQUEST:
                    // On success the row is rebound, so bindReceivedViewHolder draws the gray
                    // signed state and clears the sign button's listener.
                    if(msg.arg2 == 0){
                        //成功
                        mDatas.get(mPosition).setSignFlag(BooleanEnum.True.getValue());
                        notifyItemChanged(mPosition);
                    } else {
                        String m = (String)msg.obj;
                        Toast.makeText(mContext, m, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 删除
                case Vars.NOTICE_DELETE_REQUEST:
                    if(msg.arg2 == 0){
                        //成功
                        mDatas.remove(mPosition);
                        // Tells RecyclerView which row left so it can animate. For example, after
                        // index 2 of 5 is removed, the rows that were at 3 and 4 are now at 2 and
                        // 3.
                        notifyItemRemoved(mPosition);
                        // Rebinds every row so the position tags match the shortened list.
                        notifyDataSetChanged();
                    } else {
                        String m = (String)msg.obj;
                        Toast.makeText(mContext, m, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 已读
                case Vars.NOTICE_READ_REQUEST:
                    // The notice is marked read only after the server confirms it. On failure just
                    // the toast appears and the detail page is not opened.
                    if(msg.arg2 == 0){
                        mDatas.get(mPosition).setReadFlag(BooleanEnum.True.getValue());
                        notifyItemChanged(mPosition);
                        //跳转新页面
                        Intent intent = new Intent(mContext, NoticeReceivedDetailActivity.class);
                        //传递id
                        intent.putExtra("resId", mDatas.get(mPosition).getResId());
                        // The detail page gets the same notice's resId, which is read after
                        // mPosition was pointed at it by replyHandler.
                        mContext.startActivity(intent);
                    } else {
                        String m = (String)msg.obj;
                        Toast.makeText(mContext, m, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Passes one request's reply to handler with mPosition pointing at the notice the request was
     * sent for, so replies to two rows tapped in turn each act on their own row.
     */
    private Handler replyHandler(final NoticeEntity entity) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // indexOf finds the notice by NoticeEntity equality in the list as it is now. If
                // the row was deleted or the list was replaced by resetData, it returns -1 and the
                // reply is dropped. Example: a notice at index 3 whose reply arrives after row 1
                // was deleted is found at index 2.
                mPosition = mDatas.indexOf(entity);
                if (mPosition >= 0) {
                    handler.handleMessage(msg);
                }
            }
        };
    }

    /**
     * Item点击事件监听器
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * The type is fixed for the adapter's life and picks the layout and bind method for every row.
     * The list is kept by reference, so getDatas returns the same list the caller passed in.
     */
    public NoticeSearchListAdapter(Context mContext, List<NoticeEntity> mDatas, int releaseReceiveType, OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mReleaseReceiveType = releaseReceiveType;
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Swaps the whole list and redraws every row. Replies still pending look up their notice in
     * the new list.
     */
    public void resetData(List<NoticeEntity> data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (mReleaseReceiveType) {
            case releasedState:
                viewHolder = new ReleasedViewHolder(LayoutInflater.from(mContext).inflate(R.layout.notice_released_list_item, parent, false));
                break;
            case unReleasedState:
                viewHolder = new UnReleasedViewHolder(LayoutInflater.from(mContext).inflate(R.layout.notice_unreleased_list_item, parent, false));
                break;
            case receivedState:
                viewHolder = new ReceivedViewHolder(LayoutInflater.from(mContext).inflate(R.layout.notice_received_list_item, parent, false));
                break;
            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast matches the holder class that onCreateViewHolder builds for the same type.
        switch (mReleaseReceiveType) {
            case releasedState:
                bindReleasedViewHolder((ReleasedViewHolder) holder, position);
                break;
            case unReleasedState:
                bindUnReleasedViewHolder((UnReleasedViewHolder) holder, position);
                break;
            case receivedState:
                bindReceivedViewHolder((ReceivedViewHolder) holder, position);
                break;
            default:
                break;
        }
    }

    private void bindReleasedViewHolder(ReleasedViewHolder holder, int position) {
        NoticeEntity entity = mDatas.get(position);

        // The container and the sign-state area both get this adapter as listener and the row
        // index as tag, which onClick reads back.
        holder.itemContainer.setOnClickListener(this);
        holder.itemContainer.setTag(position);
        holder.itemSignStateParent.setOnClickListener(this);
        holder.itemSignStateParent.setTag(position);
        holder.itemTitle.setText(entity.getTitle());
        // Only month and day are shown, e.g. "03-07".
        holder.itemSendTime.setText(DateUtils.date2String("MM-dd", entity.getCreateTime()));

        // A text notice shows its content. Any other content type hides the text and shows the
        // voice player instead.
        if (entity.getContentType() == NoticeContentTypeEnum.Text.getValue()) {
            holder.itemContent.setVisibility(View.VISIBLE);
            holder.itemVoiceParent.setVisibility(View.GONE);
            holder.itemContent.setText(entity.getContent());
        } else {
            holder.itemContent.setVisibility(View.GONE);
            holder.itemVoiceParent.setVisibility(View.VISIBLE);
            // The length gets a double-quote suffix, so a length of 12 shows as 12".
            holder.itemVoiceTime.setText(String.valueOf(entity.getVoiceLength()) + "\"");
            // The player is given the local save path and the full URL, made from the storage root
            // plus the notice's relative url.
            holder.itemVoiceParent.setOnClickListener(new VoicePlayListener(mContext, Configs.VOICE_DOWNLOAD_SAVE_PATH, Urls.SFS_ROOT_HTTP + entity.getUrl(), entity.getVoiceLength(), holder.itemVoiceImg));
        }

        // Example: 30 sent and 28 signed gives unSignNum 2, which fills the unsigned-count text. A
        // result of zero or less shows the all-signed text instead.
        int unSignNum = entity.getSendNum() - entity.getSignNum();
        int unReadNum = entity.getSendNum() - entity.getReadNum();
        // Notices that need signing show sign counts. The others show read counts.
        holder.itemSignState.setText(entity.getNeedSign() == BooleanEnum.True.getValue() ?
                (unSignNum > 0 ?
                        String.format(mContext.getResources().getString(R.string.notice_received_list_item_unsign_num), unSignNum) :
                        mContext.getResources().getString(R.string.notice_received_list_item_all_sign)) :
                (unReadNum > 0 ?
                        String.format(mContext.getResources().getString(R.string.notice_received_list_item_unread_num), unReadNum) :
                        mContext.getResources().getString(R.string.notice_received_list_item_all_read)));
    }

    /**
     * Unreleased rows show title, time and release state, and only the container is clickable.
     */
    private void bindUnReleasedViewHolder(UnReleasedViewHolder holder, int position) {
        NoticeEntity entity = mDatas.get(position);

        holder.itemContainer.setOnClickListener(this);
        holder.itemContainer.setTag(position);
        holder.itemTitle.setText(entity.getTitle());
        // The time shown is createTime, formatted with the library's 24-hour year-to-second
        // pattern.
        holder.itemModifyTime.setText(DateUtils.date2String(DateUtils.YMDHMS_24HOUR_DATE_FORMAT, entity.getCreateTime()));

        int releaseState = entity.getReleaseState();
        // The label and the text colour both come from the ReleaseStateEnum entry parsed from the
        // state value.
        holder.itemReleaseState.setText(ReleaseStateEnum.parse(releaseState).getLabel());
        holder.itemReleaseState.setTextColor(mContext.getResources().getColor(ReleaseStateEnum.parse(releaseState).getTxtColor()));
    }

    /**
     * Received rows show the author's avatar and name, the content, a delete button, an optional
     * sign button, and colours that depend on read state.
     */
    private void bindReceivedViewHolder(final ReceivedViewHolder holder, int position) {
        NoticeEntity entity = mDatas.get(position);

        holder.itemContentContainer.setOnClickListener(this);
        holder.itemContentContainer.setTag(position);
        // The callback sets the avatar when a drawable arrives. A non-null value returned here is
        // set right away below.
        Drawable drawable = AsyncImageLoader.getInstance().loadDrawable(Urls.SFS_ROOT_HTTP + entity.getAvatar(), new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl, Object param) {
                if (imageDrawable != null) {
                    holder.itemReleaseAvatar.setImageDrawable(imageDrawable);
                }
            }
        }, holder.itemReleaseAvatar);

        if (drawable != null) {
            holder.itemReleaseAvatar.setImageDrawable(drawable);
        }

        holder.itemReleaseRealName.setText(entity.getAuthor());
        holder.itemTitle.setText(entity.getTitle());
        // The date uses a slash here, e.g. "03/07".
        holder.itemSendTime.setText(DateUtils.date2String("MM/dd", entity.getCreateTime()));

        if (entity.getContentType() == NoticeContentTypeEnum.Text.getValue()) {
            holder.itemContent.setVisibility(View.VISIBLE);
            holder.itemVoiceParent.setVisibility(View.GONE);
            holder.itemContent.setText(entity.getContent());
        } else {
            holder.itemContent.setVisibility(View.GONE);
            holder.itemVoiceParent.setVisibility(View.VISIBLE);
            holder.itemVoiceTime.setText(String.valueOf(entity.getVoiceLength()) + "\"");
            holder.itemVoiceParent.setOnClickListener(new VoicePlayListener(mContext, Configs.VOICE_DOWNLOAD_SAVE_PATH, Urls.SFS_ROOT_HTTP + entity.getUrl(), entity.getVoiceLength(), holder.itemVoiceImg));
        }

        // Every received row can be deleted. onClick asks for confirmation before sending the
        // request.
        holder.itemDelete.setOnClickListener(this);
        holder.itemDelete.setTag(position);
        // The sign button and its divider appear only for notices that need signing.
        if (entity.getNeedSign() == BooleanEnum.True.getValue()) {
            holder.itemSignStateParent.setVisibility(View.VISIBLE);
            holder.itemDivideLine.setVisibility(View.VISIBLE);

            // A signed row has its listener cleared, since a recycled view keeps the listener and
            // tag from its last unsigned bind.
            if (entity.getSignFlag() == BooleanEnum.True.getValue()) {
                holder.itemSignStateParent.setOnClickListener(null);
                holder.itemSignStateParent.setBackgroundResource(R.color.common_third_background_color);
                holder.itemSignState.setText("已签收");
                holder.itemSignState.setTextColor(mContext.getResources().getColor(R.color.gray));
            } else {
                // An unsigned row gets the listener and tag, so a tap sends the sign request
                // through onClick.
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

        //已读未读类型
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

    /**
     * The item id is the row index, so it follows the position, not the notice.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View view) {
        // The tag is the row index from the last bind. Captured as final so the confirm-dialog
        // callback below can use it.
        final int position = (Integer) view.getTag();

        // Each view id belongs to only one layout, so at most one of the following branches runs
        // for a click.
        if (view.getId() == R.id.notice_released_list_item_container && mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position);
        }

        // On a released row the sign-state area opens the sign/read detail page, passing needSign
        // and resId.
        if (view.getId() == R.id.notice_released_list_item_sign_state_parent) {
            Intent intent = new Intent(mContext, NoticeSignReadActivity.class);
            intent.putExtra("needSign", mDatas.get(position).getNeedSign());
            intent.putExtra("resId", mDatas.get(position).getResId());
            mContext.startActivity(intent);
        }

        if (view.getId() == R.id.notice_unreleased_list_item_container && mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position);
        }

        // Nothing is sent until the user confirms. The notice at the tapped index is read when the
        // confirm button is pressed.
        if(view.getId() == R.id.notice_received_list_item_delete){
            final ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext,"删除通知", "确定要删除吗？", "确定", "取消");
            dialog.showDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String,String> params = new HashMap<>();
                    params.put("resId", mDatas.get(position).getResId());
                    params.put("userId", UserManager.getInstance().getCurrentUser().getUserId());
                    // The reply handler is tied to this notice, so the delete removes it wherever
                    // it sits when the reply comes.
                    MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_DELETE_URI, params, replyHandler(mDatas.get(position)), Vars.NOTICE_DELETE_REQUEST, CommonEntity.class);
                    // The dialog closes right after the request is queued, without waiting for the
                    // reply.
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // A content tap does two things: it sends the read request and tells the item listener at
        // once. The detail page itself opens from handler once the read succeeds.
        if(view.getId() == R.id.notice_received_list_item_content_container){
            //点击后变已读
            Map<String, String> params = new HashMap<>();
            params.put("resId", mDatas.get(position).getResId());
            params.put("userId", UserManager.getInstance().getCurrentUser().getUserId());
            MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_READ_URI, params, replyHandler(mDatas.get(position)), Vars.NOTICE_READ_REQUEST, CommonEntity.class);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        }

        // Only unsigned rows reach this branch, because a signed row's button has its listener
        // cleared when it is bound.
        if(view.getId() == R.id.notice_received_list_item_sign_state_parent){
            Map<String, String> params = new HashMap<>();
            params.put("resId", mDatas.get(position).getResId());
            params.put("userId", UserManager.getInstance().getCurrentUser().getUserId());
            MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_SIGN_URI, params, replyHandler(mDatas.get(position)), Vars.NOTICE_SIGN_REQUEST, CommonEntity.class);
        }
    }

    /**
     * Item点击事件监听器
     */
    public interface OnItemClickListener {
        /**
         * Gets the row index taken from the clicked view's tag.
         */
        void onItemClick(int position);
    }

    /**
     * Returns the list the adapter draws from. Changes a caller makes to it are not shown until
     * the adapter is notified.
     */
    public List<NoticeEntity> getDatas() {
        return mDatas;
    }
}
