/*
 * Shows the notices the current user has sent as swipeable rows. Each row has a title, with an
 * attachment icon when there are attachments, a send time, either text content or a voice clip
 * control, and a read or sign status summary. One adapter instance handles clicks on the row
 * container, the status area and the delete button, each tagged with its bound position. Delete
 * asks for confirmation and then posts an asynchronous request. The reply goes through a
 * per-request Handler from replyHandler, which looks up the notice's current index into mPosition
 * and forwards to the shared handler. That handler removes the row on success or shows the
 * returned message otherwise. Tapping the status area opens NoticeSignReadActivity for that
 * notice.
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
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.notice.list.NoticeSignReadActivity;
import net.ralrivel.project.megrez.function.notice.voice.VoicePlayListener;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.utils.AndroidUtils;
import net.ralrivel.project.megrezlib.utils.DateUtils;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmAlertDialog;
import net.ralrivel.project.megrezlib.widget.swipe.SwipeLayout;

public class NoticeReleasedListAdapter extends RecyclerView.Adapter<NoticeReleasedListAdapter.ReleasedViewHolder> implements View.OnClickListener{

    private Context mContext;

    /**
     * Replaced by resetData, shrunk by the delete handler, and returned as-is by getDatas.
     */
    private List<NoticeEntity> mDatas;

    /**
     * Position of the row whose delete reply is being handled; the handler from replyHandler sets
     * it for its own request's notice.
     */
    private int mPosition;

    private OnItemClickListener mOnItemClickListener;

    public NoticeReleasedListAdapter(Context context, List<NoticeEntity> mDatas, OnItemClickListener onItemClickListener){
        this.mContext = context;
        this.mDatas = mDatas;
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Nothing is notified here, so the caller has to refresh the RecyclerView after swapping the
     * list.
     */
    public void resetData(List<NoticeEntity> mDatas){
        this.mDatas = mDatas;
    }

    @Override
    public ReleasedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ReleasedViewHolder holder = new ReleasedViewHolder(LayoutInflater.from(mContext).inflate(R.layout.notice_released_list_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ReleasedViewHolder holder, int position) {
        final NoticeEntity entity = mDatas.get(position);
        holder.itemContainer.setOnClickListener(this);
        holder.itemContainer.setTag(position);
        holder.itemSignStateParent.setOnClickListener(this);
        holder.itemSignStateParent.setTag(position);
        holder.itemTitle.setText(entity.getTitle());
        // Shows month, day and time only; the year is left out.
        holder.itemSendTime.setText(DateUtils.date2String("MM-dd HH:mm", entity.getCreateTime()));

        if(entity.getAttachCount() == 0){
            // Cleared explicitly because a recycled holder may still carry the attachment icon
            // from a row that had attachments.
            holder.itemTitle.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawableNoticeDetail = mContext.getResources().getDrawable(R.mipmap.attachment);
            // setCompoundDrawables draws using the drawable's own bounds, so a 20dp square is set
            // first; without bounds the icon would not appear.
            drawableNoticeDetail.setBounds(0, 0, AndroidUtils.dip2px(mContext, 20), AndroidUtils.dip2px(mContext, 20));
            holder.itemTitle.setCompoundDrawables(drawableNoticeDetail, null, null, null);
            holder.itemTitle.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 10));
        }

        // Any content type other than Text is treated as voice.
        if(entity.getContentType() == NoticeContentTypeEnum.Text.getValue()){
            holder.itemContent.setVisibility(View.VISIBLE);
            holder.itemVoiceParent.setVisibility(View.GONE);
            holder.itemContent.setText(entity.getContent());
        } else {
            holder.itemContent.setVisibility(View.GONE);
            holder.itemVoiceParent.setVisibility(View.VISIBLE);
            // The length is shown followed by a double quote, for example 12 becomes 12".
            holder.itemVoiceTime.setText(String.valueOf(entity.getVoiceLength())+"\"");
            // A new listener is built on every bind so it always points at this notice's URL,
            // length and the row's voice image view.
            holder.itemVoiceParent.setOnClickListener(new VoicePlayListener(mContext, Configs.VOICE_DOWNLOAD_SAVE_PATH, Urls.SFS_ROOT_HTTP+entity.getUrl(), entity.getVoiceLength(), holder.itemVoiceImg));
        }

        holder.itemDelete.setOnClickListener(this);
        holder.itemDelete.setTag(position);

        int unSignNum = entity.getSendNum() - entity.getSignNum();
        int unReadNum = entity.getSendNum() - entity.getReadNum();
        // With needSign True, sendNum 30 and signNum 25 give unSignNum 5 and the unsigned-count
        // string formatted with 5; at 0 or below the all-signed string is shown. Otherwise readNum
        // is used the same way.
        holder.itemSignState.setText(entity.getNeedSign() == BooleanEnum.True.getValue()?(unSignNum > 0? String.format(mContext.getResources().getString(R.string.notice_received_list_item_unsign_num), unSignNum): mContext.getResources().getString(R.string.notice_received_list_item_all_sign)):(unReadNum > 0? String.format(mContext.getResources().getString(R.string.notice_received_list_item_unread_num), unReadNum): mContext.getResources().getString(R.string.notice_received_list_item_all_read)));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        // Final because the confirm dialog's callback reads it later.
        final int position = (int) v.getTag();
        switch(v.getId()){
            case R.id.notice_released_list_item_delete: {
                final ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, "删除通知", "确定要删除吗？", "确定", "取消");
                dialog.showDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> params = new HashMap<String, String>();
                        // The notice is looked up at confirmation time, using the position tagged
                        // when the row was bound.
                        params.put("resId", mDatas.get(position).getResId());
                        params.put("userId", UserManager.getInstance().getCurrentUser().getUserId());
                        // NOTICE_DELETE_REQUEST tags the reply so the handler can match it; the same value must
                        // be used in handleMessage.
                        MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_DELETE_URI, params, replyHandler(mDatas.get(position)), Vars.NOTICE_DELETE_REQUEST, CommonEntity.class);
                        // The dialog closes as soon as the request is sent; the result arrives
                        // later through the reply handler.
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
        // These id checks run after the switch, so a delete click never matches them.
        if(v.getId() == R.id.notice_released_list_item_container){
            if(mOnItemClickListener != null) mOnItemClickListener.onItemClick(position);
        }

        if(v.getId() == R.id.notice_released_list_item_sign_state_parent){
            // The target activity receives the notice's needSign value and resId as extras.
            Intent intent = new Intent(mContext, NoticeSignReadActivity.class);
            intent.putExtra("needSign", mDatas.get(position).getNeedSign());
            intent.putExtra("resId", mDatas.get(position).getResId());
            mContext.startActivity(intent);
        }
    }

    class ReleasedViewHolder extends RecyclerView.ViewHolder {

        SwipeLayout itemSwipeLayout;
        RelativeLayout itemContainer;
        TextView itemTitle;
        TextView itemSendTime;
        TextView itemContent;
        RelativeLayout itemVoiceParent;
        ImageView itemVoiceImg;
        TextView itemVoiceTime;
        LinearLayout itemSignStateParent;
        TextView itemSignState;
        LinearLayout itemDelete;

        public ReleasedViewHolder(View view){
            super(view);

            itemSwipeLayout = (SwipeLayout)view.findViewById(R.id.notice_released_list_item_swipelayout);
            // The row drags from its right edge and pulls out the delete view.
            itemSwipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
            itemSwipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            itemContainer = (RelativeLayout)view.findViewById(R.id.notice_released_list_item_container);
            itemTitle = (TextView)view.findViewById(R.id.notice_released_list_item_title);
            itemSendTime = (TextView)view.findViewById(R.id.notice_released_list_item_send_time);
            itemContent = (TextView)view.findViewById(R.id.notice_released_list_item_content);
            itemVoiceParent = (RelativeLayout)view.findViewById(R.id.notice_released_list_item_voice_parent);
            itemVoiceImg = (ImageView)view.findViewById(R.id.notice_released_list_item_voice_img);
            itemVoiceTime = (TextView)view.findViewById(R.id.notice_released_list_item_voice_time);
            itemSignStateParent = (LinearLayout)view.findViewById(R.id.notice_released_list_item_sign_state_parent);
            itemSignState = (TextView)view.findViewById(R.id.notice_released_list_item_sign_state);
            itemDelete = (LinearLayout)view.findViewById(R.id.notice_released_list_item_delete);

        }
    }

    /**
     * Returns the adapter's own list, the same one the delete handler removes from.
     */
    public List<NoticeEntity> getDatas() {
        return this.mDatas;
    }


    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    /**
     * Passes one delete reply to handler with mPosition pointing at the notice the request was sent
     * for, so two deletes confirmed before the first reply each remove their own row.
     */
    private Handler replyHandler(final NoticeEntity entity) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // indexOf compares with NoticeEntity.equals. It returns -1 when the notice is no
                // longer in the current list, for example after resetData, and then the reply is
                // dropped.
                mPosition = mDatas.indexOf(entity);
                if (mPosition >= 0) {
                    // Called directly, not posted, so mPosition cannot change before the shared
                    // handler reads it.
                    handler.handleMessage(msg);
                }
            }
        };
    }

    /**
     * The no-argument Handler constructor ties it to the Looper of the thread that builds the
     * adapter.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is cancelled for every reply, before the request kind is checked.
            LoadingProgressDialog.cancelLoadingDialog();
            switch (msg.arg1) {
                case Vars.NOTICE_DELETE_REQUEST:
                    // arg2 0 counts as success; for any other value obj is taken as a message
                    // String and shown as a toast.
                    if(msg.arg2 == 0){
                        notifyItemRemoved(mPosition);
                        mDatas.remove(mPosition);
                        // Removing a row shifts the positions of every later row, so a full
                        // refresh rebinds them and rewrites their position tags.
                        notifyDataSetChanged();
                    }else{
                        String m = (String) msg.obj;
                        Toast.makeText(mContext, m, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

}
