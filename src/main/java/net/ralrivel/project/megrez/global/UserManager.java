/*
 * Keeps the logged-in User in one shared instance and works out how other people's names are shown
 * to that user. setCurrentUser stores the user and also saves it to preferences under
 * "last_login_user", or saves an empty string on logout. The getShowName overloads read the
 * current user's role code. Teachers and admins see real names, and everyone else sees nicknames.
 * setCurrentUser must therefore have been given a non-null user before any getShowName path
 * reaches the role check.
 */
package net.ralrivel.project.megrez.global;

import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.User;

import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrezlib.utils.StringUtil;

public class UserManager {

	/**
	 * Created lazily on the first getInstance call and kept for the life of the process.
	 */
	private static UserManager instance;

	/**
	 * Guarded by this instance's lock in the getter and setter. The getShowName methods read it
	 * without the lock.
	 */
	private User currentUser;


	public static UserManager getInstance() {

		// The null check and the creation are not synchronized, so the method relies on its
		// callers to invoke it in a way that creates only one instance.
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	/**
	 * constructor is private
	 */
	private UserManager() {
		super();

	}

	/**
	 * get the current user
	 */
	public User getCurrentUser() {
		// Locks on the same monitor as setCurrentUser, so a reader sees either the old or the new
		// user, never a half-finished swap.
		synchronized (this) {
			return currentUser;
		}
	}

	/**
	 * set the current user and remember it as the last logged-in user
	 */
	public void setCurrentUser(User user) {
		// The field update and the preference save happen under one lock, so the stored
		// "last_login_user" matches the field.
		synchronized (this) {
			currentUser = user;
			if (user == null) {
				// Saves an empty string in place of a null user, which clears the remembered
				// login.
				AppContext.getInstance().getPreference().save("last_login_user", "");
			} else {
				AppContext.getInstance().getPreference().save("last_login_user", user);
			}
		}
	}

	/**
	 * 显示名称
	 *
	 * @param user
	 */
	public String getShowName(User user) {
		if (user == null) {
			return null;
		}
		// Checked only after the null test on user, so a null argument returns null even when no
		// one is logged in.
		if (currentUser.getRoleCode() == RoleTypeEnum.Teacher.getValue() || currentUser.getRoleCode() == RoleTypeEnum.Admin.getValue()) {
			//老师或者管理员登陆显示真实名称
			return user.getRealName();
		} else {
			//学生，家长 显示昵称 为空显示真实名称
			return StringUtil.isEmpty(user.getNick()) ? user.getRealName() : user.getNick();
		}
	}

	/**
	 * 显示名称
	 *
	 * @param username real name and nick joined by "#"
	 */
	public String getShowName(String username) {
		String result = null;
		if (!StringUtil.isEmpty(username)) {
			// The string is expected to look like realName#nick. The first "#" splits it, so
			// "Alice#ally" gives "Alice" to a teacher or admin and "ally" to anyone else, and
			// "a#b#c" gives "a" or "b#c".
			if (username.contains("#")) {
				int deliIndex = username.indexOf("#");
				if (currentUser.getRoleCode() == RoleTypeEnum.Teacher.getValue() || currentUser.getRoleCode() == RoleTypeEnum.Admin.getValue()) {
					//老师或者管理员登陆显示真实名称
					result = username.substring(0, deliIndex);
				} else {
					//学生或者家长 显示昵称
					result = username.substring(deliIndex + 1, username.length());
				}
			} else {
				// Without a "#", the whole string is returned and the role is never checked.
				result = username;
			}
		}

		return result;
	}

	/**
	 * 显示名称
	 *
	 * @param msg
	 */
	public String getShowName(InviteMessage msg) {
		// Returns an empty string here, whereas the User overload returns null for a null
		// argument.
		if (msg == null) {
			return "";
		}
		// Uses the same role rule as the User overload and falls back to the real name when the
		// nick is empty.
		if (currentUser.getRoleCode() == RoleTypeEnum.Teacher.getValue() || currentUser.getRoleCode() == RoleTypeEnum.Admin.getValue()) {
			//老师或者管理员登陆显示真实名称
			return msg.getRealName();
		} else {
			//学生，家长 显示昵称 为空显示真实名称
			return StringUtil.isEmpty(msg.getNick()) ? msg.getRealName() : msg.getNick();
		}
	}

}
