/*
 * Lists draft (unreleased) notices in a RecyclerView with swipe-to-reveal delete buttons. Binding
 * fills each row from a NoticeEntity: its title, its creation time and a release-state label and
 * colour taken from ReleaseStateEnum. The adapter is the shared click handler for both the row
 * container and the delete button, and each stores its position in its tag. A row tap goes
 * straight to OnItemClickListener. A delete tap first opens a confirm dialog, then removes the
 * notice's local files, its receivers and its database row, and only then calls
 * OnItemDeleteClickListener with the position.
 */
package net.ralrivel.project.megrez.function.notice.list.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.db.dao.NoticeDao;
import net.ralrivel.project.megrez.db.dao.NoticeUserDao;
import net.ralrivel.project.megrez.dictionary.NoticeContentTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleaseStateEnum;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrezlib.utils.DateUtils;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmAlertDialog;
import net.ralrivel.project.megrezlib.widget.swipe.SwipeLayout;

/**
 * 我发布的（未发布通知：草稿箱）
 */
public class NoticeUnReleasedListAdapter extends RecyclerView.Adapter<NoticeUnReleasedListAdapter.UnReleasedViewHolder> implements View.OnClickListener{
    /**
     * mDatas is read by position in both binding and the delete handler, so it must match what the
     * RecyclerView currently shows.
     */
    private Context mContext;
    private List<NoticeEntity> mDatas;
    private OnItemClickListener mOnItemClickListener;
    private OnItemDeleteClickListener mOnItemDeleteClickListener;
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public interface OnItemDeleteClickListener {
        void onItemDeleteClick(int position);
    }
    public NoticeUnReleasedListAdapter(Context context, List<NoticeEntity> list, OnItemClickListener onItemClickListener, OnItemDeleteClickListener onItemDeleteClickListener){
        this.mContext = context;
        this.mDatas = list;
        this.mOnItemClickListener = onItemClickListener;
        this.mOnItemDeleteClickListener = onItemDeleteClickListener;
    }
    /**
     * Swaps in a new list reference and redraws every row, since no finer-grained change is
     * reported.
     */
    public void resetData(List<NoticeEntity> list){
        this.mDatas = list;
        this.notifyDataSetChanged();
    }
    @Override
    public UnReleasedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UnReleasedViewHolder viewHolder = new UnReleasedViewHolder(LayoutInflater.from(mContext).inflate(R.layout.notice_unreleased_list_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(UnReleasedViewHolder holder, int position) {
        NoticeEntity entity = mDatas.get(position);
        // The tag is rewritten on each bind because recycled holders carry the tag of their
        // previous position.
        holder.itemContainer.setOnClickListener(this);
        holder.itemContainer.setTag(position);

        holder.itemTitle.setText(entity.getTitle());
        // The creation time is formatted with the 24-hour date-time pattern from DateUtils.
        holder.itemModifyTime.setText(DateUtils.date2String(DateUtils.YMDHMS_24HOUR_DATE_FORMAT, entity.getCreateTime()));
        int eNoticeReleaseState = entity.getReleaseState();
        // The stored int state is parsed twice, once for its label and once for its colour
        // resource id.
        holder.itemReleaseState.setText(ReleaseStateEnum.parse(eNoticeReleaseState).getLabel());
        holder.itemReleaseState.setTextColor(mContext.getResources().getColor(ReleaseStateEnum.parse(eNoticeReleaseState).getTxtColor()));

        // The delete button shares this adapter's onClick and is told apart from the row by its
        // view id.
        holder.itemDelete.setOnClickListener(this);
        holder.itemDelete.setTag(position);
    }
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        //通过getTag()方法区分child
        final int position = (int) v.getTag();
        if(v.getId() == R.id.notice_unreleased_list_item_container){
            //child为view，点击事件触发
            if(null != mOnItemClickListener){
                mOnItemClickListener.onItemClick(position);
            }
        }
        //删除草稿箱中的通知（未发布的通知）
        if(v.getId() == R.id.notice_unreleased_list_item_delete){
            final ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, "删除通知", "确定要删除吗？", "确定", "取消");
            dialog.showDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The notice id is read from mDatas when the user confirms, using the
                        // position captured when the button was tapped.
                        String noticeId = mDatas.get(position).getId();
                        //删除本地数据
                        NoticeDao dao = new NoticeDao(mContext);
                        // Only a notice still found as unreleased has its local data removed. If
                        // none is found, the delete callback below still runs.
                        NoticeEntity noticeEntity = dao.findUnReleasedNotice(noticeId);
                        if (noticeEntity != null) {
                            //删除语音文件
                            if (noticeEntity.getContentType() == NoticeContentTypeEnum.Voice.getValue()) {
                                File fpathFile = new File(noticeEntity.getUrl());
                                if (fpathFile.exists()){
                                    fpathFile.delete();
                                }
                            }
                            //删除通知的附件的保存路径
                            String path = Configs.NOTICE_FILE_LOCAL_SAVE_PATH + noticeId + "/";
                            File fpathParent = new File(path);
                            if(fpathParent.exists()){
                                fpathParent.delete();
                            }
                            //删除通知的接收人对象
                            NoticeUserDao noticeUserDao = new NoticeUserDao(mContext);
                            // Receivers are deleted before the notice row itself.
                            noticeUserDao.deleteReceiversByNoticeId(noticeId);

                            //删除通知数据
                            dao.delete(noticeId);
                        }
                        // The caller is told the position only after the local deletion succeeds
                        // or finds nothing. An exception thrown earlier skips this callback.
                        if (mOnItemDeleteClickListener != null) {
                            mOnItemDeleteClickListener.onItemDeleteClick(position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "删除失败, 请稍后重试！", Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog and leaves the data untouched.
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * The adapter's generic type refers to this nested holder, not the same-named top-level class
     * in the viewholder package.
     */
    class UnReleasedViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout itemSwipeLayout;
        RelativeLayout itemContainer;
        TextView itemTitle;
        TextView itemModifyTime;
        TextView itemReleaseState;
        LinearLayout itemDelete;
        public UnReleasedViewHolder(View itemView) {
            super(itemView);
            // The swipe layout reveals the delete button from the right edge, pulling it out
            // beside the row content.
            itemSwipeLayout = (SwipeLayout)itemView.findViewById(R.id.notice_unreleased_list_item_swipelayout);
            //定义滑动方向（目前只涉及从右往左）
            itemSwipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
            //拉出方式
            itemSwipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

            itemContainer = (RelativeLayout) itemView.findViewById(R.id.notice_unreleased_list_item_container);
            itemTitle = (TextView) itemView.findViewById(R.id.notice_unreleased_list_item_title);
            itemModifyTime = (TextView) itemView.findViewById(R.id.notice_unreleased_list_item_modify_time);
            itemReleaseState = (TextView) itemView.findViewById(R.id.notice_unreleased_list_item_release_state);

            itemDelete = (LinearLayout)itemView.findViewById(R.id.notice_unreleased_list_item_delete);
        }
    }
    /**
     * Returns the adapter's own list reference, so callers see and can change the live data.
     */
    public List<NoticeEntity> getDatas(){
        return mDatas;
    }
}
