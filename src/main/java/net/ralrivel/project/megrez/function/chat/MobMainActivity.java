/*
 * Hosts two tabs, conversations and contacts, in one content area, and shows the total unread
 * message count. Both fragments are created once in onCreate and swapped in by showFragment,
 * chosen by tab clicks or the fragmentNum extra. hxRefreshUI refreshes the badge and both
 * fragments, which ignore the call while their views are not created. activityInstance is set in
 * onCreate and cleared in onDestroy only if it still points at this instance.
 */
package net.ralrivel.project.megrez.function.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseActivity;

/**
 * 聊天主页面：会话列表和好友列表两页（extra fragmentNum：0 会话，1 好友）
 */
public class MobMainActivity extends BaseActivity implements View.OnClickListener {

    public static MobMainActivity activityInstance;

    public ChatHistoryFragment chatHistoryFragment;
    private ContactListFragment contactListFragment;

    private TextView mConversationTab;
    private TextView mContactTab;
    private TextView mUnreadLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mob_main);
        activityInstance = this;
        findViewById(R.id.mob_main_back_btn).setOnClickListener(this);
        mConversationTab = (TextView) findViewById(R.id.mob_main_conversation_tab);
        mConversationTab.setOnClickListener(this);
        mContactTab = (TextView) findViewById(R.id.mob_main_contact_tab);
        mContactTab.setOnClickListener(this);
        mUnreadLabel = (TextView) findViewById(R.id.mob_main_unread_txt);

        // Created once and reused on every tab switch, so refresh calls always reach the same
        // instances.
        chatHistoryFragment = new ChatHistoryFragment();
        contactListFragment = new ContactListFragment();
        // Any value other than 1, including a missing extra, opens the conversation tab.
        showFragment(getIntent().getIntExtra("fragmentNum", 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUnreadLabel();
    }

    private void showFragment(int fragmentNum) {
        Fragment fragment = fragmentNum == 1 ? contactListFragment : chatHistoryFragment;
        mConversationTab.setSelected(fragmentNum != 1);
        mContactTab.setSelected(fragmentNum == 1);
        // replace removes whichever fragment was in the container, so only one tab's fragment is
        // attached at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.mob_main_content, fragment).commit();
    }

    /**
     * 刷新未读消息数
     */
    public void updateUnreadLabel() {
        // Total unread count across all conversations; 5 shows the badge with 5, while 0 hides it.
        int count = EMChatManager.getInstance().getUnreadMsgsCount();
        if (count > 0) {
            mUnreadLabel.setText(String.valueOf(count));
            mUnreadLabel.setVisibility(View.VISIBLE);
        } else {
            mUnreadLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void hxRefreshUI() {
        updateUnreadLabel();
        chatHistoryFragment.refresh();
        contactListFragment.refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mob_main_back_btn) {
            finish();
        } else if (id == R.id.mob_main_conversation_tab) {
            showFragment(0);
        } else if (id == R.id.mob_main_contact_tab) {
            showFragment(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }
}
