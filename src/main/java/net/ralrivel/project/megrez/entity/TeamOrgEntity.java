/*
 * Forms a tree of teams: each node has a name, a member count and a code, and holds children of
 * the same type in teamChildList. There is no parent link, so walking the tree starts from a root
 * and recurses. A node's child list stays null until set, and the class is not Serializable.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

public class TeamOrgEntity {
	private List<TeamOrgEntity> teamChildList;
	
	private String teamName;
	private int teamMemberNum;
	private String code;
	public List<TeamOrgEntity> getTeamChildList() {
		return teamChildList;
	}
	public void setTeamChildList(List<TeamOrgEntity> teamChildList) {
		this.teamChildList = teamChildList;
	}
	public String getTeamName() {
		return teamName;
	}
	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}
	public int getTeamMemberNum() {
		return teamMemberNum;
	}
	public void setTeamMemberNum(int teamMemberNum) {
		this.teamMemberNum = teamMemberNum;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
