package net.ralrivel.project.megrez.function.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseFragment;
import net.ralrivel.project.megrez.function.chat.MobMainActivity;

/**
 * 通讯录入口：好友（带未处理的好友申请数）
 */
public class TeamFragment extends BaseFragment implements View.OnClickListener {

    private View mRootView;
    private RelativeLayout mFriendRel;
    private TextView mUnreadAddressTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(false);
        setControlVisible(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle(R.string.team_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        if (mRootView != null) {
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.fragment_team, container, false);
        mFriendRel = (RelativeLayout) mRootView.findViewById(R.id.team_friend_rel);
        mFriendRel.setOnClickListener(this);
        mUnreadAddressTxt = (TextView) mRootView.findViewById(R.id.team_unread_address_txt);
        updateUnreadAddressLable();
        return mRootView;
    }

    /**
     * 刷新未处理的好友申请数
     */
    public void updateUnreadAddressLable() {
        if (mUnreadAddressTxt == null) {
            return;
        }
        int count = 0;
        for (InviteMessage message : new InviteMessgeDao(getActivity()).getMessagesList()) {
            if (message.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED) {
                count++;
            }
        }
        if (count > 0) {
            mUnreadAddressTxt.setText(String.valueOf(count));
            mUnreadAddressTxt.setVisibility(View.VISIBLE);
        } else {
            mUnreadAddressTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.team_friend_rel) {
            Intent it = new Intent(getActivity(), MobMainActivity.class);
            it.putExtra("fragmentNum", 1);
            startActivity(it);
        }
    }
}
