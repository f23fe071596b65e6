/*
 * Shows a group's members as display names and offers a header button that opens the group chat.
 * The group itself comes from appContext.getGroup(), not from the groupId extra; the extra is used
 * only for the fallback title and for the chat the button opens.
 */
package net.ralrivel.project.megrez.function.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMGroup;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;

/**
 * 群详情（extra groupId，群为AppContext.getGroup()）：群成员；右上按钮进入群聊
 */
public class GroupDetailsActivity extends SubFragmentActivity {

    private String mGroupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView members = new ListView(this);
        setContentView(members);
        // Sets the visibility of the base header controls, leaving the right button among those
        // shown so it can open the chat.
        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
        mGroupId = getIntent().getStringExtra("groupId");
        EMGroup group = appContext.getGroup();
        // With no group in appContext the title falls back to the id and the member list stays
        // empty.
        setHeaderTitle(group == null ? mGroupId : group.getGroupName());
        mRightBtn.setText("进入群聊");
        mRightBtn.setOnClickListener(this);
        List<String> names = new ArrayList<String>();
        if (group != null) {
            for (String member : group.getMembers()) {
                // Each member id is turned into a display name by the user manager.
                names.add(userManager.getShowName(member));
            }
        }
        members.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for its own header buttons; then the right button starts
        // ChatActivity as a group chat with the id from the extra.
        super.onClick(v);
        if (v.getId() == R.id.base_header_right_btn) {
            Intent it = new Intent(this, ChatActivity.class);
            it.putExtra("chatType", 2);
            it.putExtra("groupId", mGroupId);
            startActivity(it);
        }
    }
}
