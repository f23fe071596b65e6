/*
 * Stand-in for the school's backend: organisations and study teams (megrez.team.*), contact search and
 * card (megrez.user.findFuzzyUser, findUserDetail) and group-chat members (megrez.chatgroup.addMembers),
 * computed from the seeded organisations, study teams and users.
 */
package net.ralrivel.project.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import net.ralrivel.project.stubs.server.ServerState.Organisation;
import net.ralrivel.project.stubs.server.ServerState.User;

public class TeamMethods {

	static void register(Map<String, RouterMethod> methods) {
		methods.put("megrez.team.findNextLevelOrganizationAndUsers", TeamMethods::findNextLevelOrganizationAndUsers);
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
