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

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.global.UserManager;

/**
 * 好友列表，点击进入单聊
 */
public class ContactListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private List<User> mContacts = new ArrayList<User>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        mContacts.clear();
        mContacts.addAll(((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).getContactList().values());
        List<String> names = new ArrayList<String>();
        for (User user : mContacts) {
            String name = UserManager.getInstance().getShowName(user);
            names.add(name == null || name.length() == 0 ? user.getUsername() : name);
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("userId", mContacts.get(position).getUsername());
        startActivity(intent);
    }
}
