/*
 * Stand-in for the school's backend: organisations and study teams (megrez.team.*), contact search and
 * card (megrez.user.findFuzzyUser, findUserDetail) and group-chat members (megrez.chatgroup.addMembers),
 * computed from the seeded organisations, study teams and users.
 */
package net.ralrivel.project.stubs.server;

import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.stubs.server.ServerState.Organisation;
import net.ralrivel.project.stubs.server.ServerState.StudyTeam;
import net.ralrivel.project.stubs.server.ServerState.User;

public class TeamMethods {

	static void register(Map<String, RouterMethod> methods) {
		methods.put("megrez.team.findNextLevelOrganizationAndUsers", TeamMethods::findNextLevelOrganizationAndUsers);
		methods.put("megrez.team.findMyTeams", TeamMethods::findMyTeams);
		methods.put("megrez.team.findTeamUsers", TeamMethods::findTeamUsers);
		methods.put("megrez.user.findFuzzyUser", TeamMethods::findFuzzyUser);
		methods.put("megrez.user.findUserDetail", TeamMethods::findUserDetail);
		methods.put("megrez.chatgroup.addMembers", TeamMethods::addMembers);
	}

	/** Each study team has its IM group (id = teamId, name = teamName, members = the team's users); made at start. */
	static void pushTeamGroups(ServerState s) {
		for (StudyTeam t : s.studyTeams) {
			EMGroupManager.getInstance().pushGroupMembers(t.teamId, t.teamName, teamUsernames(t, s), false);
		}
	}

	static List<String> teamUsernames(StudyTeam t, ServerState s) {
		List<String> names = new ArrayList<String>();
		for (String userId : t.userIds) {
			names.add(s.userById(userId).username);
		}
		return names;
	}

	/** The study teams a user is in, as {id, name}. */
	static JsonArray teamsOf(User u, ServerState s) {
		JsonArray teams = new JsonArray();
		for (StudyTeam t : s.studyTeams) {
			if (t.userIds.contains(u.userId)) {
				JsonObject team = new JsonObject();
				team.addProperty("id", t.teamId);
				team.addProperty("name", t.teamName);
				teams.add(team);
			}
		}
		return teams;
	}

	/** userId: {teamList: the user's study teams}. */
	static Reply findMyTeams(Map<String, String> p, ServerState s) {
		User u = s.findUser(p);
		if (u == null) {
			return Reply.fail(1001, "用户不存在");
		}
		JsonObject data = new JsonObject();
		data.add("teamList", teamsOf(u, s));
		return Reply.ok(data);
	}

	/** teamId, ignoreUserIds (a JSON array of userIds, optional): the team's other users. */
	static Reply findTeamUsers(Map<String, String> p, ServerState s) {
		List<String> ignore = new ArrayList<String>();
		if (p.get("ignoreUserIds") != null) {
			for (JsonElement id : JsonParser.parseString(p.get("ignoreUserIds")).getAsJsonArray()) {
				ignore.add(id.getAsString());
			}
		}
		JsonArray users = new JsonArray();
		for (StudyTeam t : s.studyTeams) {
			if (t.teamId.equals(p.get("teamId"))) {
				for (String userId : t.userIds) {
					if (!ignore.contains(userId)) {
						users.add(UserMethods.userJson(s.userById(userId), s));
					}
				}
			}
		}
		return Reply.ok(users);
	}

	/**
	 * userId (left out of the result), keyWord (a part of the real name, nick or mobile), limitNo, asynCode (given back):
	 * {userList, asynCode}.
	 */
	static Reply findFuzzyUser(Map<String, String> p, ServerState s) {
		String keyWord = p.get("keyWord") == null ? "" : p.get("keyWord").trim();
		int limit = p.get("limitNo") == null ? 20 : Integer.parseInt(p.get("limitNo"));
		JsonArray users = new JsonArray();
		for (User u : s.users) {
			if (users.size() < limit && !keyWord.isEmpty() && !u.userId.equals(p.get("userId"))
					&& (contains(u.realName, keyWord) || contains(u.nick, keyWord) || contains(u.mobile, keyWord))) {
				users.add(UserMethods.userJson(u, s));
			}
		}
		JsonObject data = new JsonObject();
		data.add("userList", users);
		data.addProperty("asynCode", p.get("asynCode"));
		return Reply.ok(data);
	}

	private static boolean contains(String text, String part) {
		return text != null && text.contains(part);
	}

	/** username: {userInfo: the user, teamList: their study teams}. */
	static Reply findUserDetail(Map<String, String> p, ServerState s) {
		User u = s.userByLogin(p.get("username"));
		if (u == null) {
			return Reply.fail(1001, "用户不存在");
		}
		JsonObject data = new JsonObject();
		data.add("userInfo", UserMethods.userJson(u, s));
		data.add("teamList", teamsOf(u, s));
		return Reply.ok(data);
	}

	/**
	 * groupId, userNames / orgaCodes / teamIds (JSON arrays, each optional): the IM group gets those users, the users
	 * of those organisations (and below) and of those teams; each new member is invited.
	 */
	static Reply addMembers(Map<String, String> p, ServerState s) {
		List<String> names = new ArrayList<String>();
		for (String name : jsonList(p.get("userNames"))) {
			names.add(name);
		}
		for (String code : jsonList(p.get("orgaCodes"))) {
			for (User u : s.users) {
				if (inOrganisation(u.orgaCode, code, s) && !names.contains(u.username)) {
					names.add(u.username);
				}
			}
		}
		for (String teamId : jsonList(p.get("teamIds"))) {
			for (StudyTeam t : s.studyTeams) {
				if (t.teamId.equals(teamId)) {
					for (String name : teamUsernames(t, s)) {
						if (!names.contains(name)) {
							names.add(name);
						}
					}
				}
			}
		}
		EMGroupManager.getInstance().pushGroupMembers(p.get("groupId"), p.get("groupId"), names, true);
		return Reply.ok();
	}

	private static List<String> jsonList(String json) {
		List<String> list = new ArrayList<String>();
		if (json != null) {
			for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
				list.add(e.getAsString());
			}
		}
		return list;
	}

	/** Whether orgaCode is code or below it. */
	static boolean inOrganisation(String orgaCode, String code, ServerState s) {
		while (orgaCode != null && !orgaCode.isEmpty()) {
			if (orgaCode.equals(code)) {
				return true;
			}
			Organisation o = s.organisation(orgaCode);
			orgaCode = o == null ? null : o.parentCode;
		}
		return false;
	}

	/**
	 * code (an organisation; empty or absent: the top level), ignoreUserId (optional): the organisations one level
	 * below it, each {id, code, name, userCount (users in it and below), leaf (1 when it has no sub-organisation, else 0)},
	 * and the users directly in it as the app's User entity.
	 */
	static Reply findNextLevelOrganizationAndUsers(Map<String, String> p, ServerState s) {
		String code = p.get("code") == null ? "" : p.get("code");
		JsonArray orgs = new JsonArray();
		for (Organisation o : s.organisations) {
			if (code.equals(o.parentCode == null ? "" : o.parentCode)) {
				JsonObject org = new JsonObject();
				org.addProperty("id", o.orgaCode);
				org.addProperty("code", o.orgaCode);
				org.addProperty("name", o.orgaName);
				org.addProperty("userCount", userCount(o.orgaCode, s));
				org.addProperty("leaf", hasChildren(o.orgaCode, s) ? 0 : 1);
				orgs.add(org);
			}
		}
		JsonArray users = new JsonArray();
		for (User u : s.users) {
			if (code.equals(u.orgaCode) && !u.userId.equals(p.get("ignoreUserId"))) {
				users.add(UserMethods.userJson(u, s));
			}
		}
		JsonObject data = new JsonObject();
		data.add("orgaList", orgs);
		data.add("userList", users);
		return Reply.ok(data);
	}

	static boolean hasChildren(String orgaCode, ServerState s) {
		for (Organisation o : s.organisations) {
			if (orgaCode.equals(o.parentCode)) {
				return true;
			}
		}
		return false;
	}

	/** Users in the organisation and every one below it. */
	static int userCount(String orgaCode, ServerState s) {
		int count = 0;
		for (User u : s.users) {
			if (orgaCode.equals(u.orgaCode)) {
				count++;
			}
		}
		for (Organisation o : s.organisations) {
			if (orgaCode.equals(o.parentCode)) {
				count += userCount(o.orgaCode, s);
			}
		}
		return count;
	}
}
