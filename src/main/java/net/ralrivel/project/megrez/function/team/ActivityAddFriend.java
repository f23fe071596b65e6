/*
 * A screen for sending a friend request. It shows the target's avatar and display name from the
 * intent extras and prefills the reason with a default text built from the current user's display
 * name. The header's right button, labelled for sending, posts the request through the chat SDK's
 * contact manager on a worker thread. Success shows a confirmation and closes the screen. Failure
 * shows the exception message and leaves the screen open for another try.
 */
package net.ralrivel.project.megrez.function.team;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.utils.UserUtils;

/**
 * 加好友：填写验证信息，发送好友申请（extras userId、userName 环信账号、avatar、showName）
 */
public class ActivityAddFriend extends SubFragmentActivity {

    /**
     * The target's chat account name from the "userName" extra; it is the only identifier sent
     * with the request.
     */
    private String mUserName;
    private EditText mReason;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
        setHeaderTitle("加好友");
        mRightBtn.setText("发送");
        mUserName = getIntent().getStringExtra("userName");
        UserUtils.setUserAvatar(this, (ImageView) findViewById(R.id.add_friend_avatar), getIntent().getStringExtra("avatar"));
        ((TextView) findViewById(R.id.add_friend_name)).setText(getIntent().getStringExtra("showName"));
        mReason = (EditText) findViewById(R.id.add_friend_reason);
        // The string resource takes the current user's display name as its format argument.
        mReason.setText(getString(R.string.add_friend_default_reason, userManager.getShowName(userManager.getCurrentUser())));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.base_header_right_btn) {
            // Read on the UI thread, so the worker only receives the finished string.
            final String reason = mReason.getText().toString();
            // The request runs on a worker thread from the app context. Both outcomes go back to
            // the UI thread with runOnUiThread before showing a Toast or finishing.
            appContext.executeThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EMContactManager.getInstance().addContact(mUserName, reason);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ActivityAddFriend.this, R.string.add_friend_sent, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    } catch (final EaseMobException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ActivityAddFriend.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        }
    }
}
