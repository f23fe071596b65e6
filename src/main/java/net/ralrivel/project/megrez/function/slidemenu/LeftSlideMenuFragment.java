/*
 * A side-menu fragment. It shows the current user's avatar and name, or a default avatar and a
 * login label when nobody is signed in. Unread counts for notices and chat messages appear next to
 * their entries. The view is inflated once and returned again on later onCreateView calls. Both
 * public refresh methods do nothing until that view exists, so callers may invoke them at any
 * time. Clicks either start an activity or hand a new fragment to the hosting MainActivity through
 * switchContent.
 */
package net.ralrivel.project.megrez.function.slidemenu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.datumbase.DatumbaseFragment;
import net.ralrivel.project.megrez.function.educational.EducationalFragment;
import net.ralrivel.project.megrez.function.educational.MyActivity;
import net.ralrivel.project.megrez.function.login.LoginActivity;
import net.ralrivel.project.megrez.function.main.MainActivity;
import net.ralrivel.project.megrez.function.message.MessageSumFragment;
import net.ralrivel.project.megrez.function.notice.list.NoticeFragment;
import net.ralrivel.project.megrez.function.set.SettingFragment;
import net.ralrivel.project.megrez.function.study.StudyMainFragment;
import net.ralrivel.project.megrez.function.team.TeamFragment;
import net.ralrivel.project.megrez.global.NotifationManager;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrez.utils.UserUtils;

/**
 * 左侧滑菜单：当前用户的头像和名称（游客显示登录入口），各功能入口和未读数
 */
public class LeftSlideMenuFragment extends Fragment implements View.OnClickListener {

    /**
     * The cached root view. The refresh methods also use it to tell whether the view fields are
     * bound yet.
     */
    private View mRootView;
    private ImageView mAvatar;
    private TextView mName;
    private TextView mNoticeUnread;
    private TextView mMessageUnread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view skips inflating and binding listeners again.
        if (mRootView != null) {
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.fragment_left_slide_menu, container, false);
        mRootView.findViewById(R.id.left_menu_user_rel).setOnClickListener(this);
        mAvatar = (ImageView) mRootView.findViewById(R.id.left_menu_avatar_iv);
        mName = (TextView) mRootView.findViewById(R.id.left_menu_name_txt);
        mRootView.findViewById(R.id.left_menu_notice_rel).setOnClickListener(this);
        mNoticeUnread = (TextView) mRootView.findViewById(R.id.left_menu_notice_unread_txt);
        mRootView.findViewById(R.id.left_menu_message_rel).setOnClickListener(this);
        mMessageUnread = (TextView) mRootView.findViewById(R.id.left_menu_message_unread_txt);
        mRootView.findViewById(R.id.left_menu_team_txt).setOnClickListener(this);
        mRootView.findViewById(R.id.left_menu_study_txt).setOnClickListener(this);
        mRootView.findViewById(R.id.left_menu_educational_txt).setOnClickListener(this);
        mRootView.findViewById(R.id.left_menu_datumbase_txt).setOnClickListener(this);
        mRootView.findViewById(R.id.left_menu_setting_txt).setOnClickListener(this);
        initUserInfo();
        return mRootView;
    }

    /**
     * 显示当前用户的头像和名称，游客显示"登录"
     */
    public void initUserInfo() {
        // The view fields are null until onCreateView has run.
        if (mRootView == null) {
            return;
        }
        User user = UserManager.getInstance().getCurrentUser();
        if (user == null) {
            mAvatar.setImageResource(R.mipmap.default_avatar);
            mName.setText(R.string.left_menu_login);
        } else {
            UserUtils.setUserAvatar(getActivity(), mAvatar, user.getAvatar());
            // The display name comes from UserManager rather than from a field of User.
            mName.setText(UserManager.getInstance().getShowName(user));
        }
        // The unread counts also depend on login state, so they are refreshed together with the
        // user info.
        updateUnreadLabel();
    }

    /**
     * 刷新未读通知数和未读聊天消息数
     */
    public void updateUnreadLabel() {
        if (mRootView == null) {
            return;
        }
        // The counts stay 0 for a guest, which hides both badges.
        int noticeNum = 0;
        int messageNum = 0;
        if (UserManager.getInstance().getCurrentUser() != null) {
            // The notice count comes from the app's own manager; the chat count comes from the
            // chat SDK.
            noticeNum = NotifationManager.getInstance().getNoticeUnReadNum();
            messageNum = EMChatManager.getInstance().getUnreadMsgsCount();
        }
        showNum(mNoticeUnread, noticeNum);
        showNum(mMessageUnread, messageNum);
    }

    private void showNum(TextView textView, int num) {
        // Zero or below hides the badge, and values above 99 are capped. For example, 150 shows
        // "99+" and 7 shows "7".
        if (num > 0) {
            textView.setText(num > 99 ? "99+" : String.valueOf(num));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The host must be a MainActivity, because switchContent and the login start go through
        // it.
        MainActivity mainActivity = (MainActivity) getActivity();
        int id = v.getId();
        if (id == R.id.left_menu_user_rel) {
            // 游客点击头像登录，登录结果由MainActivity.onActivityResult处理；已登录的用户打开"我的"
            if (UserManager.getInstance().getCurrentUser() == null) {
                // Started from the activity with request code 1001, so the activity receives the
                // result.
                mainActivity.startActivityForResult(new Intent(mainActivity, LoginActivity.class), 1001);
            } else {
                startActivity(new Intent(mainActivity, MyActivity.class));
            }
        } else if (id == R.id.left_menu_notice_rel) {
            // Each click creates a new fragment instance rather than reusing an earlier one.
            mainActivity.switchContent(new NoticeFragment());
        } else if (id == R.id.left_menu_message_rel) {
            mainActivity.switchContent(new MessageSumFragment());
        } else if (id == R.id.left_menu_team_txt) {
            mainActivity.switchContent(new TeamFragment());
        } else if (id == R.id.left_menu_study_txt) {
            mainActivity.switchContent(new StudyMainFragment());
        } else if (id == R.id.left_menu_educational_txt) {
            mainActivity.switchContent(new EducationalFragment());
        } else if (id == R.id.left_menu_datumbase_txt) {
            mainActivity.switchContent(new DatumbaseFragment());
        } else if (id == R.id.left_menu_setting_txt) {
            mainActivity.switchContent(new SettingFragment());
        }
    }
}
