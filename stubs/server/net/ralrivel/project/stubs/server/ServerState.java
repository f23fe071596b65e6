/*
 * Stand-in for the school's backend: the in-memory state every method reads and changes.
 * It starts from seed.json (beside this package on the test class path); files under sfs/ there are
 * the seeded files of the file server, uploads join them in files.
 */
package net.ralrivel.project.stubs.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerState {

	/** User.state: 1 normal, 2 not activated, 3 stopped (UserStatusEnum). */
	public static final int STATE_VALID = 1;

	public List<User> users = new ArrayList<User>();
	public List<Organisation> organisations = new ArrayList<Organisation>();
	public List<StudyTeam> studyTeams = new ArrayList<StudyTeam>();
	public List<Course> courses = new ArrayList<Course>();
	public List<HelpTip> helpTips = new ArrayList<HelpTip>();
	public List<AppVersion> appVersions = new ArrayList<AppVersion>();
	public List<Area> areas = new ArrayList<Area>();
	// ---- notices (NoticeMethods): the seed's "notices", then those saved ----
	public List<Notice> notices = new ArrayList<Notice>();

	// study: each student's record, teaching plan and course states (StudyMethods)
	public List<StudyStudent> studyStudents = new ArrayList<StudyStudent>();

	/** Uploaded files by path relative to the file server root. */
	public transient Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Last verification code sent to each mobile. */
	public transient Map<String, String> verifyCodes = new HashMap<String, String>();
	/** Codes sent, by mobile + "@" + day. */
	public transient Map<String, Integer> verifyCodeSends = new HashMap<String, Integer>();

	// settings and profile: each user's privacy settings (SettingEntity's keys), made on first use
	public transient Map<String, Map<String, Integer>> userSettings = new HashMap<String, Map<String, Integer>>();

	public static ServerState load() {
		Reader reader = new InputStreamReader(ServerState.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8);
		ServerState state = new Gson().fromJson(reader, ServerState.class);
		state.files = new HashMap<String, byte[]>();
		state.verifyCodes = new HashMap<String, String>();
		state.verifyCodeSends = new HashMap<String, Integer>();
		return state;
	}

	public User userById(String userId) {
		for (User u : users) {
			if (u.userId.equals(userId)) {
				return u;
			}
		}
		return null;
	}

	public User userByMobile(String mobile) {
		for (User u : users) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	/** The login name is the mobile number or the IM user name. */
	public User userByLogin(String loginUsername) {
		for (User u : users) {
			if (u.mobile.equals(loginUsername) || u.username.equals(loginUsername)) {
				return u;
			}
		}
		return null;
	}

	/** No sessions: the caller names the user by userId, username, loginUsername or mobile. */
	public User findUser(Map<String, String> p) {
		if (p.get("userId") != null) {
			return userById(p.get("userId"));
		}
		if (p.get("username") != null) {
			return userByLogin(p.get("username"));
		}
		if (p.get("loginUsername") != null) {
			return userByLogin(p.get("loginUsername"));
		}
		if (p.get("mobile") != null) {
			return userByMobile(p.get("mobile"));
		}
		return null;
	}

	public Organisation organisation(String orgaCode) {
		for (Organisation o : organisations) {
			if (o.orgaCode.equals(orgaCode)) {
				return o;
			}
		}
		return null;
	}

	/** The newest version for that app type, or null. */
	public AppVersion appVersion(int appType) {
		AppVersion newest = null;
		for (AppVersion v : appVersions) {
			if (v.appType == appType && (newest == null || v.versionCode > newest.versionCode)) {
				newest = v;
			}
		}
		return newest;
	}

	public static class User {
		public String userId;
		/** The IM (EaseMob) user name. */
		public String username;
		public String password;
		public String realName;
		public String nick;
		public int roleCode;
		public String orgaCode;
		public String mobile;
		public String siganature;
		public String avatar;
		public int gender;
		public String birthday;
		public int marriage;
		public int profession;
		public String provinceName;
		public String cityName;
		public String countyName;
		public String xqNo;
		public int state;
		/** Device of the last login (deviceId parameter). */
		public transient String deviceId;
	}

	public static class Organisation {
		public String orgaCode;
		public String orgaName;
		public String parentCode;
	}

	public static class StudyTeam {
		public String teamId;
		public String teamName;
		public String orgaCode;
		public String ownerUserId;
		public List<String> userIds;
	}

	public static class Course {
		public String courseId;
		public String title;
		public int credit;
		public int courseType;
		public String courseTypeName;
		public String termName;
		public String imagePath;
		public String summary;
		public List<String> teacherUserIds;
		public List<String> teamIds;
		public List<Topic> topics;
	}

	public static class Topic {
		public String topicId;
		public String title;
		/** .m3u8 path relative to the file server root. */
		public String playlist;
		/** Seconds. */
		public int videoLength;
		/** The chapter (topic group) the video is listed under. */
		public String chapter;
	}

	// study: a student's record and the state of each of the student's courses
	public static class StudyStudent {
		public String userId;
		public String levelName;
		public String specialtyName;
		public String batchId;
		public String batchName;
		public String fileBatchName;
		public String recruitBatchName;
		public String sex;
		public String nativePlace;
		public String cerificateName;
		public String certificateNo;
		public String studentCertificateId;
		public String orgName;
		public float graduationTotalCredit;
		public List<StudyCourseState> courses;
	}

	public static class StudyCourseState {
		public String courseId;
		/** StudyCourseStateEnum: 1 learning, 2 not learned, 3 learned. */
		public int state;
		public float score;
	}

	public static class HelpTip {
		public String helpId;
		public int appType;
		public String title;
		public String content;
	}

	public static class AppVersion {
		public int appType;
		public int versionCode;
		public String versionName;
		/** Relative to the file server root; replies give it absolute. */
		public String packageUrl;
		public int forceUpdate;
	}

	// ---- notices (NoticeMethods) ----
	public static class Notice {
		public String resId;
		/** Orders the lists (newest highest); pages by it. */
		public int sequence;
		public String createUserId;
		public String createTime;
		public String title;
		public String author;
		public String location;
		/** BooleanEnum: 1 yes, 2 no. */
		public int needSign;
		/** NoticeContentTypeEnum: 0 text, 1 voice. */
		public int contentType;
		public String content;
		/** Relative to the file server root. */
		public String voiceUrl;
		public int voiceLength;
		public long attachSize;
		public List<NoticeAttach> attachments = new ArrayList<NoticeAttach>();
		public List<NoticeReceipt> receivers = new ArrayList<NoticeReceipt>();
		/** The sender deleted it from his released list. */
		public boolean senderDeleted;
	}

	public static class NoticeAttach {
		public String attachName;
		/** Relative to the file server root, as thumbnail. */
		public String url;
		public String thumbnail;
		/** FileTypeEnum value. */
		public int fileType;
		public long attachSize;
	}

	public static class NoticeReceipt {
		public String userId;
		public boolean read;
		public boolean signed;
		public boolean deleted;
	}

	public static class Area {
		public String areaId;
		public String parentId;
		public String name;
	}
}
