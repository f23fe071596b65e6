/*
 * Shows one chat conversation as plain text rows and sends text messages to it. onCreate takes the
 * conversation id from the extras according to the chat type; onResume registers for new-message
 * events and reloads, onPause unregisters, so events arrive only while the screen is in the
 * foreground. Events for this conversation and send results are posted to the UI thread and
 * trigger a full reload of the conversation, while messages for other conversations become
 * notifications. The static activityInstance points at the live screen until onDestroy.
 */
package net.ralrivel.project.megrez.function.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseActivity;
import net.ralrivel.project.megrez.global.UserManager;

/**
 * 聊天页面：会话的消息列表，输入框和发送按钮
 * 
 * extras：userId（单聊对方），groupId（群聊），chatType（1 单聊，2 群聊），showName（可选，标题）
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, EMEventListener {

    /** 当前打开的聊天页面，没有时为null */
    public static ChatActivity activityInstance;

    /**
     * 1 means single chat and 2 group chat; any other value behaves as single chat, because every
     * test compares only with 2.
     */
    private int chatType;
    // 会话ID：单聊为对方的username，群聊为群组ID
    private String toChatUsername;

    private ListView mMessageList;
    private EditText mContent;
    private ArrayAdapter<String> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Set first so other code reading activityInstance finds this screen; onDestroy clears it
        // only if it still points here.
        activityInstance = this;
        // Defaults to 1, single chat, when the extra is missing.
        chatType = getIntent().getIntExtra("chatType", 1);
        toChatUsername = chatType == 2 ? getIntent().getStringExtra("groupId") : getIntent().getStringExtra("userId");

        findViewById(R.id.chat_back_btn).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.chat_title_txt);
        String showName = getIntent().getStringExtra("showName");
        // A showName extra wins; otherwise getChatName resolves the title. ContactListFragment
        // passes showName, ChatHistoryFragment does not.
        title.setText(showName != null ? showName : getChatName(toChatUsername, chatType == 2));
        mMessageList = (ListView) findViewById(R.id.chat_message_lv);
        // Rows are preformatted sender: text strings, rebuilt from scratch on every refresh.
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        mMessageList.setAdapter(mAdapter);
        mContent = (EditText) findViewById(R.id.chat_content_et);
        Button send = (Button) findViewById(R.id.chat_send_bt);
        send.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only EventNewMessage is registered, and only until onPause; the refresh right after
        // picks up messages that arrived while the screen was paused.
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer ChatActivity may already have replaced the static reference; clearing only our
        // own keeps that one reachable.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    /**
     * 会话ID：单聊为对方的username，群聊为群组ID
     */
    public String getToChatUsername() {
        return toChatUsername;
    }

    @Override
    protected void onPause() {
        super.onPause();
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    /**
     * 会话的显示名称：群名称，好友的显示名称，否则为ID
     */
    static String getChatName(String id, boolean isGroup) {
        // For groups the name comes from the locally known group, falling back to the id when no
        // group with that id is found.
        if (isGroup) {
            EMGroup group = EMGroupManager.getInstance().getGroup(id);
            return group != null ? group.getGroupName() : id;
        }
        // Contacts are looked up by username in the helper's contact list; a missing contact, or a
        // null or empty show name, falls back to the id, so contact u100 without a show name
        // displays as u100.
        User user = ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).getContactList().get(id);
        if (user != null) {
            String name = UserManager.getInstance().getShowName(user);
            if (name != null && name.length() > 0) {
                return name;
            }
        }
        return id;
    }

    /**
     * 显示会话的全部消息，并清除未读数
     */
    private void refresh() {
        EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        // Showing the messages counts as reading them, so the unread count is reset on every
        // reload, including each one caused by an incoming message for this chat.
        conversation.resetUnreadMsgCount();
        mAdapter.clear();
        for (EMMessage message : conversation.getAllMessages()) {
            // Text bodies show their text; any other body shows the message type name in brackets.
            String text = message.getBody() instanceof TextMessageBody
                    ? ((TextMessageBody) message.getBody()).getMessage() : "[" + message.getType() + "]";
            // Messages from the current user are labelled 我; every other sender is resolved as a
            // single-chat contact, in group chats too.
            String from = message.getFrom().equals(UserManager.getInstance().getCurrentUser().getUsername()) ? "我" : getChatName(message.getFrom(), false);
            mAdapter.add(from + ": " + text);
        }
        mAdapter.notifyDataSetChanged();
        // Scrolls the list to its last row.
        mMessageList.setSelection(mAdapter.getCount() - 1);
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        // Only EventNewMessage is registered, so the data is cast to EMMessage without a check.
        EMMessage message = (EMMessage) event.getData();
        // In single chat the conversation id is the sender, in group chat the recipient, which is
        // the group id; this matches the two meanings of toChatUsername.
        String conversationId = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
        if (toChatUsername.equals(conversationId)) {
            // Adapter and list changes belong on the UI thread, so the reload is posted there.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    refresh();
                }
            });
        } else {
            // 其他会话的消息照常提醒
            notifationManager.sendMessageNotification(message);
        }
    }

    @Override
    public void hxRefreshUI() {
        refresh();
    }

    private void sendText(String content) {
        // Builds an outgoing text message addressed to the conversation id; the chat type decides
        // whether that id is read as a user or a group.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(chatType == 2 ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
        message.setReceipt(toChatUsername);
        message.addBody(new TextMessageBody(content));
        // On success the list reloads; on failure the SDK's error text is shown as a toast.
        // Progress is ignored.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(ChatActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_back_btn) {
            finish();
        } else if (id == R.id.chat_send_bt) {
            String content = mContent.getText().toString();
            // Empty input is ignored; text is not trimmed, so whitespace-only input is still sent.
            if (content.length() > 0) {
                // The box is cleared before the send starts and is not refilled if sending fails.
                mContent.setText("");
                sendText(content);
            }
        }
    }
}
