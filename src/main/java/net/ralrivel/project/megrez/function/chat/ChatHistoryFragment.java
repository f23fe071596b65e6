/*
 * Lists every conversation the chat SDK holds as one text row with name and unread count, and
 * opens ChatActivity on tap. refresh rebuilds mConversations and the adapter rows together, so a
 * row's position is also its index into mConversations. refresh runs on view creation, on resume,
 * and when MobMainActivity calls it.
 */
package net.ralrivel.project.megrez.function.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表：每个会话一行（名称和未读数），点击进入聊天
 */
public class ChatHistoryFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private ArrayAdapter<String> mAdapter;
    private List<EMConversation> mConversations = new ArrayList<EMConversation>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(getActivity());
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        refresh();
        return mListView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * 重新读取会话
     */
    public void refresh() {
        // Before onCreateView there is no adapter, so outside calls such as
        // MobMainActivity.hxRefreshUI do nothing until the view exists.
        if (mAdapter == null) {
            return;
        }
        mConversations.clear();
        mConversations.addAll(EMChatManager.getInstance().getAllConversations().values());
        mAdapter.clear();
        for (EMConversation conversation : mConversations) {
            String name = ChatActivity.getChatName(conversation.getUserName(), isGroup(conversation));
            int unread = conversation.getUnreadMsgCount();
            // A conversation named Study with 3 unread messages shows as Study (3); with none it
            // shows only the name.
            mAdapter.add(unread > 0 ? name + " (" + unread + ")" : name);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A conversation counts as a group only when the group manager knows a group with that id;
     * otherwise it is treated as single chat.
     */
    private boolean isGroup(EMConversation conversation) {
        return EMGroupManager.getInstance().getGroup(conversation.getUserName()) != null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EMConversation conversation = mConversations.get(position);
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        // Extras match what ChatActivity reads: chatType 2 with groupId, or chatType 1 with
        // userId. No showName is passed, so ChatActivity resolves the title itself.
        if (isGroup(conversation)) {
            intent.putExtra("chatType", 2);
            intent.putExtra("groupId", conversation.getUserName());
        } else {
            intent.putExtra("chatType", 1);
            intent.putExtra("userId", conversation.getUserName());
        }
        startActivity(intent);
    }
}
