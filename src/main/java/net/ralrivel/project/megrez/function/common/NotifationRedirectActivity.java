/*
 * Opens when a notification is tapped and sends the user on to the right screen. It reads the
 * serialized NotifationMessage and a target activity name from the extras and reuses the incoming
 * Intent. If no main activity is registered, it routes through SplashActivity; otherwise it jumps
 * straight to the named activity with CLEAR_TOP and type-specific extras. Either way it clears the
 * cached notification for the derived id, then finishes itself.
 */
package net.ralrivel.project.megrez.function.common;

import android.content.Intent;
import android.os.Bundle;

import net.ralrivel.project.megrez.base.BaseActivity;
import net.ralrivel.project.megrez.dictionary.NotifationTypeEnum;
import net.ralrivel.project.megrez.entity.MessageCmdEntity;
import net.ralrivel.project.megrez.entity.NoticeCmdEntity;
import net.ralrivel.project.megrez.entity.NotifationMessage;
import net.ralrivel.project.megrez.function.main.SplashActivity;
import net.ralrivel.project.megrez.global.ActivityManager;
import net.ralrivel.project.megrez.global.NotifationManager;

/**
 * 通知跳转页面
 */
public class NotifationRedirectActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		// Requires extras with a "notifationMessage" entry; with no extras at all, getExtras
		// returns null and this line throws.
		NotifationMessage notifationMessage = (NotifationMessage)intent.getExtras().getSerializable("notifationMessage");

		String startActivityName = intent.getExtras().getString("startActivityName");
		String resID = null;

		// A null mainActivity in ActivityManager is taken to mean the app's main screen is not
		// running, so the splash flow must run first.
		if(ActivityManager.getInstance().mainActivity == null) {

		    // APP未开启时需要先跳转到闪屏页面

            intent.setClass(this, SplashActivity.class);

            // 将需要传递的参数写入Intent

            intent.putExtra("notifationMessage", notifationMessage);
            intent.putExtra("isNotification", true);

            // Any type other than Notice is cast to MessageCmdEntity here, so another subclass
            // would fail the cast.
            if(notifationMessage.getNotifationType() == NotifationTypeEnum.Notice.getValue()) {

                // 如果是通知取ResId

                NoticeCmdEntity noticeCmdEntity = (NoticeCmdEntity)notifationMessage;
                resID = noticeCmdEntity.getResId();
            } else {

                // 如果是消息取username

                MessageCmdEntity messageCmdEntity = (MessageCmdEntity)notifationMessage;
                resID = messageCmdEntity.getUsername();
            }
        } else {

            // APP已常驻后台，可直接跳转到指定页面

            intent.setClassName(this, startActivityName);
            // setFlags replaces any flags the reused Intent carried. CLEAR_TOP brings an existing
            // instance of the target forward and closes activities above it in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // 将需要传递的参数写入Intent

            if(notifationMessage.getNotifationType() == NotifationTypeEnum.Notice.getValue()) {
                NoticeCmdEntity noticeCmdEntity = (NoticeCmdEntity)notifationMessage;
                resID = noticeCmdEntity.getResId();
                intent.putExtra("resId", resID);
                intent.putExtra("isNotification", true);
            }

            // A type that is neither Notice nor Message adds no extras and leaves resID null,
            // which is then passed to cleanNotification.
            if(notifationMessage.getNotifationType() == NotifationTypeEnum.Message.getValue()) {
                MessageCmdEntity messageCmdEntity = (MessageCmdEntity)notifationMessage;
                resID = messageCmdEntity.getUsername();
                intent.putExtra("userId", messageCmdEntity.getUsername());
                // Both userId and groupId take the username, so one value serves single and group
                // chats and chatType tells them apart.
                intent.putExtra("groupId", messageCmdEntity.getUsername());
                intent.putExtra("chatType", messageCmdEntity.getChatType());
            }
        }

		// 清空通知缓存

        NotifationManager.getInstance().cleanNotification(resID);

		// 开始跳转

		startActivity(intent);
        // Finishing removes this redirect screen, so Back does not return to an empty trampoline
        // page.
        finish();
    }
}
