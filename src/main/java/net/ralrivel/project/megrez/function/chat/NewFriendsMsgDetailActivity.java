/*
 * Shows one invitation or group application passed in as the "message" extra and lets the user
 * accept or refuse it. initView picks friend or group wording by whether the message has a group
 * id. initData fills in the sender and shows either the action buttons or a status sentence.
 * Accepting or refusing calls the chat SDK on a worker thread and writes the new status back
 * through InviteMessgeDao. It then returns result 1 or 2 to the caller and closes. Tapping the
 * sender row opens the contact detail screen for that sender.
 */
package net.ralrivel.project.megrez.function.chat;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.exceptions.EaseMobException;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.function.team.ActivityContactDetail;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrez.utils.UserUtils;

public class NewFriendsMsgDetailActivity extends SubFragmentActivity implements View.OnClickListener {
    private ImageView mIvAvatar;

    private TextView mTvName, mTvReason;

    private Button mBtnArgee, mBtnRefused;

    /**
     * Deserialized from the launching intent; the background handlers change its status before it
     * is stored.
     */
    private InviteMessage mMessage;

    private LinearLayout mLayoutButtons;

    private TextView mTvStatusText, mTvText;

    private RelativeLayout mLayoutUserinfo;

    private InviteMessgeDao mMessgeDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend_msg_detail);
        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);

        mMessage = (InviteMessage) getIntent().getSerializableExtra("message");
        // Without a message the views are never looked up or given listeners, so the screen stays
        // unfilled.
        if (mMessage != null) {
            initView();
            initData();
        }
    }

    private void initView() {
        mLayoutUserinfo = (RelativeLayout) findViewById(R.id.layout_userinfo);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvReason = (TextView) findViewById(R.id.tv_reason);
        mBtnArgee = (Button) findViewById(R.id.btn_argee);
        mBtnArgee.setOnClickListener(this);
        mBtnRefused = (Button) findViewById(R.id.btn_refuse);
        mBtnRefused.setOnClickListener(this);
        mLayoutButtons = (LinearLayout) findViewById(R.id.layout_buttons);
        mTvStatusText = (TextView) findViewById(R.id.tv_status_text);
        mTvText = (TextView) findViewById(R.id.tv_text);
        mLayoutUserinfo.setOnClickListener(this);
        // A null group id marks a friend request; any group id marks a request to join that group,
        // which is named in the caption.
        if (mMessage.getGroupId() == null) {
            setHeaderTitle("新朋友");
            mTvText.setText("请求添加为好友");
        } else {
            setHeaderTitle("入群申请");
            mTvText.setText("申请加入 " + mMessage.getGroupName() + " 群");
        }
    }

    private void initData() {
        UserUtils.setUserAvatar(this, mIvAvatar, mMessage.getAvatar());
        mTvName.setText(UserManager.getInstance().getShowName(mMessage));
        mTvReason.setText(mMessage.getReason());
        // Only requests that came from the other side and are still unanswered (BEINVITEED or
        // BEAPPLYED) get the accept and refuse buttons; every other state shows a read-only
        // sentence instead.
        if (mMessage.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED
                || mMessage.getStatus() == InviteMessage.InviteMesageStatus.BEAPPLYED) {// 如果是对方发来的邀请信息
            mLayoutButtons.setVisibility(View.VISIBLE);
        } else {
            // A status not matched by the branches below makes this view visible but keeps its
            // existing text.
            mTvStatusText.setVisibility(View.VISIBLE);
            if (mMessage.getStatus() == InviteMessage.InviteMesageStatus.AGREED) {
                if (mMessage.getGroupId() == null) {
                    mTvStatusText.setText("你已同意该申请，和他（她）成为好友");
                } else {
                    mTvStatusText.setText("你已同意他（她）加入此群");
                }

            } else if (mMessage.getStatus() == InviteMessage.InviteMesageStatus.REFUSED) {
                if (mMessage.getGroupId() == null) {
                    mTvStatusText.setText("你已拒绝此人，如果希望加他（她）为好友，请进入此人主页，点击加为好友");
                } else {
                    mTvStatusText.setText("你已拒绝对方加入此群");
                }

            } else if (mMessage.getStatus() == InviteMessage.InviteMesageStatus.BEAGREED) {
                if (mMessage.getGroupId() == null) {
                    mTvStatusText.setText("对方同意您的好友申请，和他（她）成为好友");
                } else {
                    mTvStatusText.setText("对方同意加入此群");
                }

            } else if (mMessage.getStatus() == InviteMessage.InviteMesageStatus.BEREFUSED) {
                if (mMessage.getGroupId() == null) {
                    mTvStatusText.setText("对方拒绝您的好友申请，如果希望加他（她）为好友，请进入此人主页，点击加为好友");
                } else {
                    mTvStatusText.setText("对方拒绝加入此群");
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == mBtnArgee.getId()) {
            final ProgressDialog pd = new ProgressDialog(this);
            // The SDK calls block, so they run off the UI thread through appContext; the result
            // and finish are posted back with runOnUiThread.
            appContext.executeThread(new Runnable()
            {

                @Override
                public void run() {
                    try {
                        // Friend requests go through EMChatManager with only the sender; group
                        // applications go through EMGroupManager with the sender and the group id.
                        if (mMessage.getGroupId() == null) {
                            EMChatManager.getInstance().acceptInvitation(mMessage.getFrom());
                        } else {
                            EMGroupManager.getInstance().acceptApplication(mMessage.getFrom(), mMessage.getGroupId());
                        }
                        // 更改状态
                        mMessage.setStatus(InviteMessage.InviteMesageStatus.AGREED);
                        // The status column holds the enum ordinal, that is AGREED's position in
                        // InviteMesageStatus, so reordering that enum changes the meaning of rows
                        // already stored.
                        ContentValues values = new ContentValues();
                        values.put("status", mMessage.getStatus()
                                .ordinal());
                        mMessgeDao = new InviteMessgeDao(NewFriendsMsgDetailActivity.this);
                        // Updates the row matching the message id; a new DAO is created inside the
                        // worker each time.
                        mMessgeDao.updateMessage(mMessage.getId(), values);

                        runOnUiThread(new Runnable()
                        {

                            @Override
                            public void run() {
                                pd.dismiss();
                                // Result 1 tells NewFriendsMsgActivity to reload and open a chat
                                // with the sender.
                                setResult(1);
                                finish();
                            }
                        });

                    } catch (EaseMobException e) {
                        // If the SDK call fails, the status and database stay unchanged, no result
                        // is set and the screen stays open; the error only goes to the stack
                        // trace.
                        pd.dismiss();
                        e.printStackTrace();
                    }
                }
            });
        } else if (view.getId() == mBtnRefused.getId()) {

            final ProgressDialog pd = new ProgressDialog(this);
            appContext.executeThread(new Runnable()
            {
                @Override
                public void run() {
                    try {
                        // 调用sdk的拒绝方法
                        if (mMessage.getGroupId() == null) {
                            EMChatManager.getInstance().refuseInvitation(mMessage.getFrom());
                        } else {
                            // Group refusals are sent with an empty reason.
                            EMGroupManager.getInstance().declineApplication(mMessage.getFrom(), mMessage.getGroupId(), "");
                        }
                        // 更新db
                        mMessage.setStatus(InviteMessage.InviteMesageStatus.REFUSED);
                        ContentValues values = new ContentValues();
                        values.put("status", mMessage.getStatus()
                                        .ordinal());
                        mMessgeDao = new InviteMessgeDao(NewFriendsMsgDetailActivity.this);
                        mMessgeDao.updateMessage(mMessage.getId(), values);
                        runOnUiThread(new Runnable()
                        {

                            @Override
                            public void run() {
                                pd.dismiss();
                                // Result 2 tells the list screen to reload without opening a chat.
                                setResult(2);
                                finish();
                            }
                        });
                    } catch (EaseMobException e) {
                        pd.dismiss();
                        e.printStackTrace();
                    }
                }
            });
        } else if (view.getId() == mLayoutUserinfo.getId()) {
            // Opens the sender's contact detail, passing the sender id under the "username" key.
            startActivity(new Intent(this, ActivityContactDetail.class).putExtra(
                    "username", mMessage.getFrom()));

        }
    }
}
