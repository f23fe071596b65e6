package net.ralrivel.project.megrez.function.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseFragment;
import net.ralrivel.project.megrez.function.message.MessageSumFragment;
import net.ralrivel.project.megrez.function.notice.list.NoticeFragment;
import net.ralrivel.project.megrez.global.TenantManager;
import net.ralrivel.project.megrez.global.UserManager;

/**
 * 首页：学校图标，未读通知数，未读聊天消息数
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

    private View mRootView;
    // 学校图标
    private ImageView mUniversityLogo;
    // 通知入口和未读通知数
    private RelativeLayout mNoticeRel;
    private TextView mNoticeUnreadTxt;
    // 消息入口和未读消息数
    private RelativeLayout mMessageRel;
    private TextView mMessageUnreadTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(false);
        setControlVisible(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle(R.string.main_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        if (mRootView != null) {
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.fragment_main, container, false);
        mUniversityLogo = (ImageView) mRootView.findViewById(R.id.main_university_logo_iv);
        mNoticeRel = (RelativeLayout) mRootView.findViewById(R.id.main_notice_rel);
        mNoticeRel.setOnClickListener(this);
        mNoticeUnreadTxt = (TextView) mRootView.findViewById(R.id.main_notice_unread_txt);
        mMessageRel = (RelativeLayout) mRootView.findViewById(R.id.main_message_rel);
        mMessageRel.setOnClickListener(this);
        mMessageUnreadTxt = (TextView) mRootView.findViewById(R.id.main_message_unread_txt);

        initUniversityLogo();
        initUnReadNum(notifationManager.getNoticeUnReadNum());
        updateUnreadLabel();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从聊天页面返回时刷新未读数
        updateUnreadLabel();
    }

    /**
     * 显示当前租户（学校）的图标
     */
    public void initUniversityLogo() {
        if (mUniversityLogo != null) {
            mUniversityLogo.setImageResource(TenantManager.getInstance().getCurrentTennat().getImageId());
        }
    }

    /**
     * 显示未读通知数
     */
    public void initUnReadNum(int unReadNum) {
        if (mNoticeUnreadTxt != null) {
            showNum(mNoticeUnreadTxt, unReadNum);
        }
    }

    /**
     * 刷新未读聊天消息数
     */
    public void updateUnreadLabel() {
        if (mMessageUnreadTxt != null) {
            int count = 0;
            if (UserManager.getInstance().getCurrentUser() != null) {
                count = EMChatManager.getInstance().getUnreadMsgsCount();
            }
            showNum(mMessageUnreadTxt, count);
        }
    }

    private void showNum(TextView textView, int num) {
        if (num > 0) {
            textView.setText(num > 99 ? "99+" : String.valueOf(num));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_notice_rel) {
            mainActivity.switchContent(new NoticeFragment());
        } else if (id == R.id.main_message_rel) {
            mainActivity.switchContent(new MessageSumFragment());
        }
    }
}
