/*
 * Lists stored friend invitations and group applications, and lets the user open one to decide on
 * it or clear them all. onCreate loads the list from InviteMessgeDao once. Tapping a row remembers
 * it in mCurrentMessage and opens the detail screen with request code 1. The result code that
 * screen sends back decides what happens next: both answers reload the list, and an acceptance
 * also opens a chat with the sender. The title-bar button asks for confirmation through a dialog
 * activity before wiping the stored messages.
 */
package net.ralrivel.project.megrez.function.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.User;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.function.chat.adapter.NewFriendsMsgAdapter;

/**
 * 申请与通知
 * 
 */
public class NewFriendsMsgActivity extends SubFragmentActivity implements View.OnClickListener {

    private ListView mListView;

    /**
     * Rows shown by the adapter; this is replaced with a fresh DAO read after the detail screen
     * reports a decision.
     */
    private List<InviteMessage> mMessageList;

    private static final int REQUEST_CODE_EMPTY_HISTORY = 2;

    private NewFriendsMsgAdapter mAdapter;

    /**
     * Row last tapped; startChatActivity reads its sender, so it must be set before request 1
     * returns.
     */
    private InviteMessage mCurrentMessage;

    private InviteMessgeDao mInviteMessgeDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_friends_msg);

        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);

        setHeaderTitle("新朋友");
        getRightImageBtn().setImageDrawable(getResources().getDrawable(R.drawable.mm_title_remove));
        getRightImageBtn().setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.list);
        mInviteMessgeDao = new InviteMessgeDao(this);
        mMessageList = mInviteMessgeDao.getMessagesList();
        // With nothing stored, the list gets no adapter or click listener, and the unread counter
        // below is left as it is.
        if (mMessageList == null || mMessageList.size() == 0) {
            showNoDataLayout(null);
        } else {
            setAdapter();
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mCurrentMessage = mMessageList.get(position);
                    Intent it = new Intent(NewFriendsMsgActivity.this,
                            NewFriendsMsgDetailActivity.class);
                    it.putExtra("message", mCurrentMessage);
                    startActivityForResult(it, 1);
                }
            });

            // set all messages as read
            User user = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get(
                    "item_new_friends");
            // The contact-map entry keyed "item_new_friends" carries the unread count for this
            // screen; opening the list sets it to zero, and the null check covers a map without
            // that key.
            if (user != null) {
                user.setUnreadMsgCount(0);
            }
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == getRightImageBtn().getId()) {
            // Only asks for confirmation when there is something to clear; the answer comes back
            // in onActivityResult under REQUEST_CODE_EMPTY_HISTORY.
            if (mMessageList.size() > 0) {
                String st = "是否清空邀请信息？";
                startActivityForResult(new Intent(this, AlertDialog.class).putExtra("titleIsCancel",
                        true).putExtra("msg", st)
                        .putExtra("cancel", true), REQUEST_CODE_EMPTY_HISTORY);
            }
        }

    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 清空邀请消息
        if (requestCode == REQUEST_CODE_EMPTY_HISTORY) {
            if (resultCode == RESULT_OK) {
                clearInviteMessage();
            }
        }
        // 从申请详情返回：1 为已同意，2 为已拒绝
        if (requestCode == 1) {
            // Result 1 (agreed) reloads the rows so the new status shows, then opens a chat with
            // the sender; result 2 (refused) only reloads. Any other result, such as backing out,
            // leaves the list untouched.
            if (resultCode == 1) {
                mMessageList = mInviteMessgeDao.getMessagesList();
                setAdapter();
                startChatActivity();
            }
            if (resultCode == 2) {
                mMessageList = mInviteMessgeDao.getMessagesList();
                setAdapter();
            }
        }
    }

    // 进入与申请人的聊天
    private void startChatActivity() {
        Intent it = new Intent(NewFriendsMsgActivity.this, ChatActivity.class);
        it.putExtra("userId", mCurrentMessage.getFrom());
        it.putExtra("showName", userManager.getShowName(mCurrentMessage));
        startActivity(it);
    }

    /**
     * Builds a new adapter on each call instead of updating the old one; its callback switches to
     * the empty layout once the adapter reports zero rows.
     */
    private void setAdapter() {
        mAdapter = new NewFriendsMsgAdapter(this, 1, mMessageList,
                new NewFriendsMsgAdapter.OnDataChangedListener()
                {
                    @Override
                    public void onChanged(int size)
                    {
                        if (size <= 0)
                        {
                            showNoDataLayout(null);
                        }
                    }
                });
        mListView.setAdapter(mAdapter);
    }

    /**
     * 清空邀请信息
     */
    private void clearInviteMessage() {
    	// Deletes through a fresh DAO with a null argument, then empties the in-memory list and
    	// notifies the adapter so the screen clears without a reload.
    	InviteMessgeDao dao = new InviteMessgeDao(this);
    	dao.deleteMessage(null);
        mMessageList.clear();
        mAdapter.notifyDataSetChanged();
    }

}
