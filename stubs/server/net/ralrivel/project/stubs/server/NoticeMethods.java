/*
 * Stand-in for the school's backend: notices (megrez.notice.*), the base64 upload (megrez.common.fileUpload) and
 * the receiver pickers (megrez.team.findReceiverForSendNotice, findAllTeacherUnderOrg, findAllChildren), computed
 * from the seeded organisations, users and study teams and the notices in ServerState.
 * On save, sign and read it pushes an IM CMD message (EMChatManager.pushCmdMessage) with the action
 * notice_received / notice_sign / notice_read and the attribute "notice" (JSON as NoticeCmdEntity reads it):
 * a new notice to each receiver, a signature or a first reading to the sender.
 * Lists page by sequence, newest first, PAGE_SIZE at a time (biggerThanSeq: newer ones, smallerThanSeq: older ones).
 * Flags are BooleanEnum values: 1 yes, 2 no.
 */
package net.ralrivel.project.stubs.server;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.ralrivel.project.stubs.server.ServerState.Notice;
import net.ralrivel.project.stubs.server.ServerState.NoticeAttach;
import net.ralrivel.project.stubs.server.ServerState.NoticeReceipt;
import net.ralrivel.project.stubs.server.ServerState.Organisation;
import net.ralrivel.project.stubs.server.ServerState.StudyTeam;
import net.ralrivel.project.stubs.server.ServerState.User;

public class NoticeMethods {

	static final int PAGE_SIZE = 10;
	static final int YES = 1;
	static final int NO = 2;
	/** ReleaseReceiveTypeEnum: 1 released by the user, 3 received by the user. */
	static final int RELEASED = 1;
	static final int RECEIVED = 3;
	/** Role codes (RoleTypeEnum): 1 administrator, 2 teacher, 4 student. */
	static final int ADMIN = 1;
	static final int STUDENT = 4;

	static void register(Map<String, RouterMethod> methods) {
		methods.put("megrez.notice.findNoticeList", NoticeMethods::findNoticeList);
		methods.put("megrez.notice.findUnreadNoticeList", NoticeMethods::findUnreadNoticeList);
		methods.put("megrez.notice.findUnreadCount", NoticeMethods::findUnreadCount);
		methods.put("megrez.notice.detail", NoticeMethods::detail);
		methods.put("megrez.notice.read", NoticeMethods::read);
		methods.put("megrez.notice.sign", NoticeMethods::sign);
		methods.put("megrez.notice.delete", NoticeMethods::delete);
		methods.put("megrez.notice.signReadUserList", NoticeMethods::signReadUserList);
		methods.put("megrez.notice.saveNotice", NoticeMethods::saveNotice);
		methods.put("megrez.common.fileUpload", NoticeMethods::fileUpload);
		methods.put("megrez.team.findReceiverForSendNotice", NoticeMethods::findReceiverForSendNotice);
		methods.put("megrez.team.findAllTeacherUnderOrg", NoticeMethods::findAllTeacherUnderOrg);
		methods.put("megrez.team.findAllChildren", NoticeMethods::findAllChildren);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static Notice notice(String resId, ServerState s) {
		for (Notice n : s.notices) {
			if (n.resId.equals(resId)) {
				return n;
			}
		}
		return null;
	}

	static NoticeReceipt receipt(Notice n, String userId) {
		for (NoticeReceipt r : n.receivers) {
			if (r.userId.equals(userId)) {
				return r;
			}
		}
		return null;
	}

	static int count(Notice n, boolean signed) {
		int c = 0;
		for (NoticeReceipt r : n.receivers) {
			c += (signed ? r.signed : r.read) ? 1 : 0;
		}
		return c;
	}

	/** Received, not deleted and not read by the user. */
	static int unreadNoticeCount(User u, ServerState s) {
		int c = 0;
		for (Notice n : s.notices) {
			NoticeReceipt r = receipt(n, u.userId);
			c += r != null && !r.deleted && !r.read ? 1 : 0;
		}
		return c;
	}

	/** A list row as NoticeEntity reads it; the flags are the user's own when he received it. */
	static JsonObject row(Notice n, User u, ServerState s) {
		User sender = s.userById(n.createUserId);
		NoticeReceipt r = receipt(n, u.userId);
		JsonObject o = new JsonObject();
		o.addProperty("id", n.resId);
		o.addProperty("resId", n.resId);
		o.addProperty("title", n.title);
		o.addProperty("author", n.author);
		o.addProperty("realName", sender.realName);
		o.addProperty("avatar", sender.avatar);
		o.addProperty("senderThumb", sender.avatar);
		o.addProperty("needSign", n.needSign);
		o.addProperty("contentType", n.contentType);
		o.addProperty("content", n.content);
		o.addProperty("url", n.voiceUrl);
		o.addProperty("voiceLength", n.voiceLength);
		o.addProperty("attachCount", n.attachments.size());
		o.addProperty("attachSize", n.attachSize);
		o.addProperty("signFlag", r != null && r.signed ? YES : NO);
		o.addProperty("readFlag", r != null && r.read ? YES : NO);
		o.addProperty("sequence", n.sequence);
		o.addProperty("sendNum", n.receivers.size());
		o.addProperty("readNum", count(n, false));
		o.addProperty("signNum", count(n, true));
		o.addProperty("createUser", n.createUserId);
		o.addProperty("createTime", n.createTime);
		return o;
	}

	/** userId, sendReceive (1 released, 3 received), optional biggerThanSeq / smallerThanSeq. */
	static Reply findNoticeList(Map<String, String> p, ServerState s) {
		User u = s.findUser(p);
		if (u == null) {
			return Reply.fail(1001, "用户不存在");
		}
		boolean released = String.valueOf(RELEASED).equals(p.get("sendReceive"));
		List<Notice> mine = new ArrayList<Notice>();
		for (Notice n : s.notices) {
			NoticeReceipt r = receipt(n, u.userId);
			if (released ? n.createUserId.equals(u.userId) && !n.senderDeleted : r != null && !r.deleted) {
				if (p.get("biggerThanSeq") != null && n.sequence <= Integer.parseInt(p.get("biggerThanSeq"))
						|| p.get("smallerThanSeq") != null && n.sequence >= Integer.parseInt(p.get("smallerThanSeq"))) {
					continue;
				}
				mine.add(n);
			}
		}
		Collections.sort(mine, (a, b) -> b.sequence - a.sequence);
		JsonArray rows = new JsonArray();
		for (Notice n : mine.subList(0, Math.min(PAGE_SIZE, mine.size()))) {
			rows.add(row(n, u, s));
		}
		return Reply.ok(rows);
	}

	/** userId: the received notices not read yet, newest first. */
	static Reply findUnreadNoticeList(Map<String, String> p, ServerState s) {
		User u = s.findUser(p);
		if (u == null) {
			return Reply.fail(1001, "用户不存在");
		}
		List<Notice> unread = new ArrayList<Notice>();
		for (Notice n : s.notices) {
			NoticeReceipt r = receipt(n, u.userId);
			if (r != null && !r.deleted && !r.read) {
				unread.add(n);
			}
		}
		Collections.sort(unread, (a, b) -> b.sequence - a.sequence);
		JsonArray rows = new JsonArray();
		for (Notice n : unread) {
			rows.add(row(n, u, s));
		}
		return Reply.ok(rows);
	}

	/** userId: {unreadNoticeCount}. */
	static Reply findUnreadCount(Map<String, String> p, ServerState s) {
		User u = s.findUser(p);
		if (u == null) {
			return Reply.fail(1001, "用户不存在");
		}
		JsonObject data = new JsonObject();
		data.addProperty("unreadNoticeCount", unreadNoticeCount(u, s));
		return Reply.ok(data);
	}

	/** resId, userId: the notice as NoticeDetailDataEntity reads it; a receiver has now read it. */
	static Reply detail(Map<String, String> p, ServerState s) {
		User u = s.findUser(p);
		Notice n = notice(p.get("resId"), s);
		if (u == null || n == null) {
			return Reply.fail(2001, "通知不存在");
		}
		markRead(n, u, s);
		JsonObject o = row(n, u, s);
		o.addProperty("location", n.location);
		JsonArray attachList = new JsonArray();
		for (NoticeAttach a : n.attachments) {
			JsonObject attach = BackendServer.GSON.toJsonTree(a).getAsJsonObject();
			attach.addProperty("noticeId", n.resId);
			attachList.add(attach);
		}
		o.add("attachList", attachList);
		return Reply.ok(o);
	}

	/** resId, userId. */
	static Reply read(Map<String, String> p, ServerState s) {
		User u = s.findUser(p);
		Notice n = notice(p.get("resId"), s);
		if (u == null || n == null || receipt(n, u.userId) == null) {
			return Reply.fail(2001, "通知不存在");
		}
		markRead(n, u, s);
		return Reply.ok();
	}

	private static void markRead(Notice n, User u, ServerState s) {
		NoticeReceipt r = receipt(n, u.userId);
		if (r != null && !r.read) {
			r.read = true;
			push(n, s.userById(n.createUserId), "notice_read", u, s);
		}
	}

	/** resId, userId: the receiver signs (and so has read) the notice. */
	static Reply sign(Map<String, String> p, ServerState s) {
		User u = s.findUser(p);
		Notice n = notice(p.get("resId"), s);
		NoticeReceipt r = u == null || n == null ? null : receipt(n, u.userId);
		if (r == null) {
			return Reply.fail(2001, "通知不存在");
		}
		if (r.signed) {
			return Reply.fail(2002, "该通知已签收");
		}
		r.read = true;
		r.signed = true;
		push(n, s.userById(n.createUserId), "notice_sign", u, s);
		return Reply.ok();
	}

	/** resId, userId: leaves the sender's released list or the receiver's received list. */
	static Reply delete(Map<String, String> p, ServerState s) {
		User u = s.findUser(p);
		Notice n = notice(p.get("resId"), s);
		if (u == null || n == null) {
			return Reply.fail(2001, "通知不存在");
		}
		NoticeReceipt r = receipt(n, u.userId);
		if (r != null) {
			r.deleted = true;
		} else if (n.createUserId.equals(u.userId)) {
			n.senderDeleted = true;
		} else {
			return Reply.fail(2001, "通知不存在");
		}
		return Reply.ok();
	}

	/** resId, userId (the sender): who signed and who not, or who read and who not when no signature is asked. */
	static Reply signReadUserList(Map<String, String> p, ServerState s) {
		Notice n = notice(p.get("resId"), s);
		if (n == null) {
			return Reply.fail(2001, "通知不存在");
		}
		JsonArray done = new JsonArray();
		JsonArray notDone = new JsonArray();
		for (NoticeReceipt r : n.receivers) {
			User u = s.userById(r.userId);
			JsonObject o = new JsonObject();
			o.addProperty("realName", u.realName);
			o.addProperty("avatar", u.avatar);
			((n.needSign == YES ? r.signed : r.read) ? done : notDone).add(o);
		}
		JsonObject data = new JsonObject();
		data.add("signReadUser", done);
		data.add("notSignReadUser", notDone);
		data.addProperty("signReadCount", done.size());
		data.addProperty("notSignReadCount", notDone.size());
		return Reply.ok(data);
	}

	/**
	 * title, author, location, needSign, attachSize, createUserId, contentType, content | voiceUrl + voiceLength,
	 * attachments (JSON list of NoticeAttachEntity: attachName, url, thumbnail, fileType, attachSize),
	 * receiveUserIds, receiveOrgaCodes (with the organisations below), receiveTeamIds (JSON arrays).
	 * The sender is no receiver of his own notice. Replies {resId}.
	 */
	static Reply saveNotice(Map<String, String> p, ServerState s) {
		User sender = s.userById(p.get("createUserId"));
		if (sender == null) {
			return Reply.fail(1001, "用户不存在");
		}
		if (p.get("title") == null || p.get("title").trim().isEmpty()) {
			return Reply.fail(2003, "通知标题不能为空");
		}
		Set<String> receiverIds = new LinkedHashSet<String>(strings(p.get("receiveUserIds")));
		for (String code : strings(p.get("receiveOrgaCodes"))) {
			receiverIds.addAll(usersUnder(code, false, s));
		}
		for (String teamId : strings(p.get("receiveTeamIds"))) {
			StudyTeam t = team(teamId, s);
			if (t != null) {
				receiverIds.addAll(t.userIds);
			}
		}
		receiverIds.remove(sender.userId);
		receiverIds.removeIf(id -> s.userById(id) == null);
		if (receiverIds.isEmpty()) {
			return Reply.fail(2004, "请选择接收人");
		}
		Notice n = new Notice();
		n.resId = UUID.randomUUID().toString().replace("-", "");
		n.sequence = nextSequence(s);
		n.createUserId = sender.userId;
		n.createTime = now();
		n.title = p.get("title");
		n.author = p.get("author") == null ? sender.realName : p.get("author");
		n.location = p.get("location");
		n.needSign = "1".equals(p.get("needSign")) ? YES : NO;
		n.contentType = p.get("contentType") == null ? 0 : Integer.parseInt(p.get("contentType"));
		n.content = p.get("content");
		n.voiceUrl = p.get("voiceUrl");
		n.voiceLength = p.get("voiceLength") == null ? 0 : Integer.parseInt(p.get("voiceLength"));
		n.attachments = new ArrayList<NoticeAttach>();
		if (p.get("attachments") != null) {
			for (JsonElement e : JsonParser.parseString(p.get("attachments")).getAsJsonArray()) {
				NoticeAttach a = BackendServer.GSON.fromJson(e, NoticeAttach.class);
				n.attachSize += a.attachSize;
				n.attachments.add(a);
			}
		}
		n.receivers = new ArrayList<NoticeReceipt>();
		for (String id : receiverIds) {
			NoticeReceipt r = new NoticeReceipt();
			r.userId = id;
			n.receivers.add(r);
		}
		s.notices.add(n);
		for (NoticeReceipt r : n.receivers) {
			push(n, s.userById(r.userId), "notice_received", sender, s);
		}
		JsonObject data = new JsonObject();
		data.addProperty("resId", n.resId);
		return Reply.ok(data);
	}

	static int nextSequence(ServerState s) {
		int max = 0;
		for (Notice n : s.notices) {
			max = Math.max(max, n.sequence);
		}
		return max + 1;
	}

	/** The CMD message a receiver (Received) or the sender (Sign, Read) gets, from the user who did it. */
	static void push(Notice n, User to, String action, User by, ServerState s) {
		User sender = s.userById(n.createUserId);
		JsonObject cmd = new JsonObject();
		cmd.addProperty("resId", n.resId);
		cmd.addProperty("title", n.title);
		cmd.addProperty("sendUserRealName", by.realName);
		cmd.addProperty("avatar", sender.avatar);
		cmd.addProperty("needSign", n.needSign);
		cmd.addProperty("contentType", n.contentType);
		cmd.addProperty("content", n.content);
		cmd.addProperty("voiceUrl", n.voiceUrl);
		cmd.addProperty("voiceLength", n.voiceLength);
		cmd.addProperty("attachCount", n.attachments.size());
		cmd.addProperty("sendNum", n.receivers.size());
		cmd.addProperty("readNum", count(n, false));
		cmd.addProperty("signNum", count(n, true));
		cmd.addProperty("sequence", n.sequence);
		cmd.addProperty("sendTime", n.createTime);
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("notice", cmd.toString());
		EMChatManager.getInstance().pushCmdMessage(by.username, to.username, action, attributes);
	}

	/**
	 * attachment ("ext@base64"), username or userName, modelName, asyCode: the older upload through the router.
	 * Replies {attachUrl, thumbnail, asyCode} as the multipart upload does.
	 */
	static Reply fileUpload(Map<String, String> p, ServerState s) {
		String attachment = p.get("attachment");
		if (attachment == null || attachment.indexOf('@') < 0) {
			return Reply.fail(9999, "没有上传文件");
		}
		String ext = attachment.substring(0, attachment.indexOf('@')).toLowerCase();
		String path = "upload/" + UUID.randomUUID().toString().replace("-", "") + "." + ext;
		s.files.put(path, Base64.getMimeDecoder().decode(attachment.substring(attachment.indexOf('@') + 1)));
		JsonObject data = new JsonObject();
		data.addProperty("attachUrl", path);
		data.addProperty("thumbnail", ext.matches("png|jpg|jpeg|gif|bmp") ? path : "");
		data.addProperty("asyCode", p.get("asyCode"));
		return Reply.ok(data);
	}

	/**
	 * userId: the first page of the receiver picker, the sender's organisation: the organisations one level below it
	 * (for an administrator, who writes to the whole school, below its parent), its other users, and the study teams
	 * (the sender's; all of them for an administrator).
	 */
	static Reply findReceiverForSendNotice(Map<String, String> p, ServerState s) {
		User u = s.findUser(p);
		if (u == null) {
			return Reply.fail(1001, "用户不存在");
		}
		Organisation own = s.organisation(u.orgaCode);
		String top = u.roleCode == ADMIN && own != null && own.parentCode != null ? own.parentCode : u.orgaCode;
		JsonArray orgs = new JsonArray();
		for (Organisation o : s.organisations) {
			if (top.equals(o.parentCode) && !o.orgaCode.equals(u.orgaCode)) {
				JsonObject org = new JsonObject();
				org.addProperty("id", o.orgaCode);
				org.addProperty("code", o.orgaCode);
				org.addProperty("name", o.orgaName);
				org.addProperty("userCount", TeamMethods.userCount(o.orgaCode, s));
				org.addProperty("leaf", TeamMethods.hasChildren(o.orgaCode, s) ? NO : YES);
				orgs.add(org);
			}
		}
		JsonArray users = new JsonArray();
		for (User o : s.users) {
			if (o.orgaCode.equals(u.orgaCode) && !o.userId.equals(u.userId)) {
				users.add(receiverUser(o));
			}
		}
		JsonArray teams = new JsonArray();
		for (StudyTeam t : s.studyTeams) {
			if (u.roleCode == ADMIN || t.userIds.contains(u.userId) || u.userId.equals(t.ownerUserId)) {
				JsonObject team = new JsonObject();
				team.addProperty("id", t.teamId);
				team.addProperty("name", t.teamName);
				team.addProperty("memberCount", t.userIds.size());
				teams.add(team);
			}
		}
		JsonObject data = new JsonObject();
		data.add("orgaList", orgs);
		data.add("userList", users);
		data.add("teamList", teams);
		return Reply.ok(data);
	}

	/** orgaCode: the staff (not students) in it and below, as NoticeReceiverUsersEntity. */
	static Reply findAllTeacherUnderOrg(Map<String, String> p, ServerState s) {
		JsonArray users = new JsonArray();
		for (String id : usersUnder(p.get("orgaCode"), true, s)) {
			users.add(receiverUser(s.userById(id)));
		}
		return Reply.ok(users);
	}

	/** teamIds, orgaCodes (JSON arrays): {userList} of every member of those teams and organisations (and below). */
	static Reply findAllChildren(Map<String, String> p, ServerState s) {
		Set<String> ids = new LinkedHashSet<String>();
		for (String teamId : strings(p.get("teamIds"))) {
			StudyTeam t = team(teamId, s);
			if (t != null) {
				ids.addAll(t.userIds);
			}
		}
		for (String code : strings(p.get("orgaCodes"))) {
			ids.addAll(usersUnder(code, false, s));
		}
		JsonArray users = new JsonArray();
		for (String id : ids) {
			users.add(receiverUser(s.userById(id)));
		}
		JsonObject data = new JsonObject();
		data.add("userList", users);
		return Reply.ok(data);
	}

	static JsonObject receiverUser(User u) {
		JsonObject o = new JsonObject();
		o.addProperty("userId", u.userId);
		o.addProperty("realName", u.realName);
		o.addProperty("avatar", u.avatar);
		return o;
	}

	static StudyTeam team(String teamId, ServerState s) {
		for (StudyTeam t : s.studyTeams) {
			if (t.teamId.equals(teamId)) {
				return t;
			}
		}
		return null;
	}

	/** Ids of the users in the organisation and every one below it (staff only if asked). */
	static List<String> usersUnder(String orgaCode, boolean staffOnly, ServerState s) {
		List<String> ids = new ArrayList<String>();
		for (User u : s.users) {
			if (u.orgaCode.equals(orgaCode) && (!staffOnly || u.roleCode != STUDENT)) {
				ids.add(u.userId);
			}
		}
		for (Organisation o : s.organisations) {
			if (orgaCode != null && orgaCode.equals(o.parentCode)) {
				ids.addAll(usersUnder(o.orgaCode, staffOnly, s));
			}
		}
		return ids;
	}

	static List<String> strings(String json) {
		List<String> list = new ArrayList<String>();
		if (json != null && !json.isEmpty()) {
			for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
				list.add(e.getAsString());
			}
		}
		return list;
	}
}
