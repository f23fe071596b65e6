/*
 * Builds the contacts screen: a header with the team title, a search box that cannot be edited,
 * and six rows that each open another screen. onCreateView inflates the layout once and keeps the
 * root, so later calls return the same view with its listeners and badge. updateUnreadAddressLable
 * counts stored friend invitations still waiting for an answer and shows that count on the
 * new-friend row. It can be called from outside the fragment and does nothing until the view
 * exists.
 */
package net.ralrivel.project.megrez.function.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseFragment;
import net.ralrivel.project.megrez.function.chat.MobMainActivity;
import net.ralrivel.project.megrez.function.chat.NewFriendsMsgActivity;
import net.ralrivel.project.megrez.function.common.SearchActivity;

/**
 * 通讯录（侧滑菜单）：ActivityTeam的各行（搜索、我的部门、学习组、好友、群聊、新朋友，新朋友带未处理的好友申请数）
 */
public class TeamFragment extends BaseFragment implements View.OnClickListener {

    private View mRootView;
    private TextView mUnreadAddressTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Header setup is done in onCreate, before any view is built. What the five visibility
        // flags control is decided by BaseFragment.
        initLayout(false);
        setControlVisible(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle(R.string.team_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container the fragment has no place in a layout, so no view is built.
        if (container == null) {
            return null;
        }
        // Returning the cached root keeps the listeners and badge from the first inflation when
        // the fragment's view is requested again.
        if (mRootView != null) {
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.activity_team, container, false);
        EditText search = (EditText) mRootView.findViewById(R.id.et_content);
        search.setHint("姓名 / 手机号");
        // The box is only a visual: typing, clicks and long presses are turned off. Searching
        // happens in the screen that the layout_search row opens.
        search.setEnabled(false);
        search.setClickable(false);
        search.setLongClickable(false);
        for (int id : new int[]{R.id.layout_search, R.id.layout_my_dept, R.id.layout_study_group, R.id.layout_friend,
                R.id.layout_group_chat, R.id.layout_new_friend}) {
            mRootView.findViewById(id).setOnClickListener(this);
        }
        mUnreadAddressTxt = (TextView) mRootView.findViewById(R.id.team_unread_address_txt);
        // The badge is filled once here. Later invitation changes show only after another call to
        // updateUnreadAddressLable.
        updateUnreadAddressLable();
        return mRootView;
    }

    /**
     * 刷新未处理的好友申请数
     */
    public void updateUnreadAddressLable() {
        // The badge view is null until onCreateView has run, so an earlier call does nothing.
        if (mUnreadAddressTxt == null) {
            return;
        }
        int count = 0;
        for (InviteMessage message : new InviteMessgeDao(getActivity()).getMessagesList()) {
            // Only invitations in the BEINVITEED state are counted. Agreed ones and all other
            // states are skipped.
            if (message.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED) {
                count++;
            }
        }
        // A count of zero hides the badge instead of showing 0.
        if (count > 0) {
            mUnreadAddressTxt.setText(String.valueOf(count));
            mUnreadAddressTxt.setVisibility(View.VISIBLE);
        } else {
            mUnreadAddressTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent it = null;
        if (id == R.id.layout_search) {
            it = new Intent(getActivity(), SearchActivity.class);
        } else if (id == R.id.layout_my_dept) {
            it = new Intent(getActivity(), ActivityTeamDetail.class);
        } else if (id == R.id.layout_study_group) {
            it = new Intent(getActivity(), ActivityStudyGroup.class);
        } else if (id == R.id.layout_friend || id == R.id.layout_group_chat) {
            // 好友为会话页的好友列表，群聊为会话列表
            it = new Intent(getActivity(), MobMainActivity.class);
            // The extra is 1 for the friend row and 0 for the group-chat row. How it is read is up
            // to MobMainActivity.
            it.putExtra("fragmentNum", id == R.id.layout_friend ? 1 : 0);
        } else if (id == R.id.layout_new_friend) {
            it = new Intent(getActivity(), NewFriendsMsgActivity.class);
        }
        // A click from any view other than the six rows leaves the intent null, and nothing
        // starts.
        if (it != null) {
            startActivity(it);
        }
    }
}
