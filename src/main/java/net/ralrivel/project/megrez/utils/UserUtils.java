/*
 * Shows user avatars in ImageViews through the shared AsyncImageLoader, and accepts friend
 * invitations on a background thread through EMChatManager. Each ImageView is tagged with the URL
 * it last requested, so a late image cannot land on a view that has since been reused.
 */
package net.ralrivel.project.megrez.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrezlib.utils.StringUtil;
import net.ralrivel.project.megrezlib.widget.AsyncImageLoader;

/**
 * 用户相关的工具类：显示头像，同意好友申请
 */
public class UserUtils {

	/**
	 * 显示用户头像
	 */
	public static void setUserAvatar(Context context, User user, ImageView imageView) {
		// A null user is treated like a user with no avatar and gets the default image.
		setUserAvatar(context, imageView, user == null ? null : user.getAvatar());
	}

	/**
	 * 显示头像，头像地址为空或未加载完时显示默认头像
	 * 
	 * @param avatarPath 服务器上的头像路径（相对于Urls.SFS_ROOT_HTTP）
	 */
	public static void setUserAvatar(Context context, ImageView imageView, String avatarPath) {
		// The default image is set first, so a reused view never keeps showing the previous user's
		// picture while the new one loads.
		imageView.setImageResource(R.mipmap.default_avatar);
		if (StringUtil.isEmpty(avatarPath)) {
			// Clearing the tag stops a late callback for an earlier URL from replacing the default
			// image.
			imageView.setTag(null);
			return;
		}
		String url = Urls.SFS_ROOT_HTTP + avatarPath;
		// 列表中的ImageView会被复用，只显示最后一次请求的头像
		imageView.setTag(url);
		Drawable cacheAvatar = AsyncImageLoader.getInstance().loadDrawable(url, new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl, Object target) {
				ImageView view = (ImageView) target;
				// The drawable is applied only if the view still carries this URL. A view rebound
				// to another user in the meantime is left alone.
				if (imageDrawable != null && imageUrl.equals(view.getTag())) {
					view.setImageDrawable(imageDrawable);
				}
			}
		}, imageView);
		// A drawable returned directly is shown at once. Otherwise the view keeps the default
		// image until the callback runs.
		if (cacheAvatar != null) {
			imageView.setImageDrawable(cacheAvatar);
		}
	}

	/**
	 * 同意好友申请（关闭了好友验证时自动同意）
	 */
	public static void acceptInvitation(final InviteMessage msg) {
		AppContext.getInstance().executeThread(new Runnable() {

			@Override
			public void run() {
				try {
					EMChatManager.getInstance().acceptInvitation(msg.getFrom());
					// The status changes only on this in-memory message, and only after the SDK
					// call returns. On EaseMobException the message keeps its old status.
					msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
