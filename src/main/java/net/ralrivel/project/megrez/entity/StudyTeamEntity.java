/*
 * Gathers teams, organisations and users for a study group view. The users are the imported chat
 * domain User objects rather than app entities, so this class depends on that library's type.
 */
package net.ralrivel.project.megrez.entity;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class StudyTeamEntity extends CommonEntity {
	/**
	 * Each list is kept by reference and reads as null until set.
	 */
	private List<AppTeamEntity> teamList;
	private List<AppOrganizationEntity> orgaList;
	private List<User> userList;

	public List<AppTeamEntity> getTeamList() {
		return teamList;
	}

	public void setTeamList(List<AppTeamEntity> teamList) {
		this.teamList = teamList;
	}

	public List<AppOrganizationEntity> getOrgaList() {
		return orgaList;
	}

	public void setOrgaList(List<AppOrganizationEntity> orgaList) {
		this.orgaList = orgaList;
	}

	public List<User> getUserList() {
		return userList;
	}

	public void setUserList(List<User> userList) {
		this.userList = userList;
	}

}
