/*
 * Builds one list with three kinds of rows: a first row for friend requests and notices, one row
 * per joined group, then the sorted contacts. The rows list holds the request User, a null
 * placeholder per group and the contacts, and both getView and onItemClick decode a position from
 * that layout using mGroups and mContacts, which refresh fills in the same pass. refresh runs on
 * every resume and when MobMainActivity calls it; sortContacts is static and can be used on its
 * own.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrez.utils.UserUtils;

/**
 * 好友列表：首行“申请与通知”（带未读数，进入新朋友），然后是所在的群（进入群聊），再是按首字母排序的好友
 * （头像、名称、首字母，进入单聊）
 */
public class ContactListFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Username of the pseudo-contact that stands for friend requests; it is taken out of the
     * contact list for the first row and left out of sorting.
     */
    private static final String NEW_FRIENDS = "item_new_friends";

    private ListView mListView;
    private List<User> mContacts = new ArrayList<User>();
    private List<EMGroup> mGroups = new ArrayList<EMGroup>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(getActivity());
        mListView.setOnItemClickListener(this);
        return mListView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * 好友按header（首字母，“#”在最后）排序，同一字母内按显示名称
     */
    public static List<User> sortContacts(java.util.Collection<User> users) {
        // Copies the users into a new list without the request pseudo-contact and sorts that copy;
        // the passed collection is only iterated.
        List<User> contacts = new ArrayList<User>();
        for (User user : users) {
            if (!NEW_FRIENDS.equals(user.getUsername())) {
                contacts.add(user);
            }
        }
        Collections.sort(contacts, new Comparator<User>() {
            @Override
            public int compare(User u1, User u2) {
                // A missing header sorts as #, the bucket placed after every other header.
                String h1 = u1.getHeader() == null ? "#" : u1.getHeader();
                String h2 = u2.getHeader() == null ? "#" : u2.getHeader();
                if (!h1.equals(h2)) {
                    // Different headers: # always goes last, otherwise headers compare as strings,
                    // so A comes before B and B before #.
                    if (h1.equals("#") || h2.equals("#")) {
                        return h1.equals("#") ? 1 : -1;
                    }
                    return h1.compareTo(h2);
                }
                // Same header: compare display names; String.valueOf turns a null name into the
                // text null instead of throwing.
                return String.valueOf(showName(u1)).compareTo(String.valueOf(showName(u2)));
            }
        });
        return contacts;
    }

    private static String showName(User user) {
        String name = UserManager.getInstance().getShowName(user);
        // A null or empty display name falls back to the username.
        return name == null || name.length() == 0 ? user.getUsername() : name;
    }

    public void refresh() {
        // Without a view there is nothing to fill, so calls before onCreateView do nothing.
        if (mListView == null) {
            return;
        }
        final List<User> rows = new ArrayList<User>();
        User newFriends = ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).getContactList().get(NEW_FRIENDS);
        // The first row always exists; when the contact list has no request entry a new empty User
        // stands in.
        rows.add(newFriends != null ? newFriends : new User());
        mGroups.clear();
        mGroups.addAll(EMGroupManager.getInstance().getAllGroups());
        for (EMGroup group : mGroups) {
            // One null per group reserves its row; getView and onItemClick read the group from
            // mGroups at position - 1.
            rows.add(null);
        }
        mContacts.clear();
        mContacts.addAll(sortContacts(((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).getContactList().values()));
        rows.addAll(mContacts);
        // A new adapter is set on every refresh; rows is final so the anonymous adapter can read
        // it.
        mListView.setAdapter(new ArrayAdapter<User>(getActivity(), R.layout.team_list_item, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.team_list_item, null);
                }
                ImageView avatar = (ImageView) convertView.findViewById(R.id.team_list_item_avatar);
                TextView name = (TextView) convertView.findViewById(R.id.team_list_item_name);
                TextView info = (TextView) convertView.findViewById(R.id.team_list_item_info);
                User user = rows.get(position);
                // Row 0 is the request row: nick if set, else the fixed label, and the unread
                // count only when it is above zero.
                if (position == 0) {
                    avatar.setImageResource(R.mipmap.default_avatar);
                    name.setText(user.getNick() != null ? user.getNick() : "申请与通知");
                    info.setText(user.getUnreadMsgCount() > 0 ? String.valueOf(user.getUnreadMsgCount()) : "");
                } else if (user == null) {
                    avatar.setImageResource(R.mipmap.group_chat);
                    name.setText(mGroups.get(position - 1).getGroupName());
                    info.setText("群聊");
                } else {
                    UserUtils.setUserAvatar(getContext(), user, avatar);
                    name.setText(showName(user));
                    // Contacts show their header letter as the secondary text.
                    info.setText(user.getHeader());
                }
                return convertView;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Positions map as 0 for the request row, 1 to the group count for groups, the rest for
        // contacts; with 2 groups, position 3 opens mContacts index 3 - 1 - 2 = 0, the first
        // sorted contact.
        if (position == 0) {
            intent = new Intent(getActivity(), NewFriendsMsgActivity.class);
        } else if (position <= mGroups.size()) {
            intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("chatType", 2);
            intent.putExtra("groupId", mGroups.get(position - 1).getGroupId());
        } else {
            User user = mContacts.get(position - 1 - mGroups.size());
            intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("chatType", 1);
            intent.putExtra("userId", user.getUsername());
            // Passing showName makes ChatActivity title the chat with the same label as this list.
            intent.putExtra("showName", showName(user));
        }
        startActivity(intent);
    }
}
