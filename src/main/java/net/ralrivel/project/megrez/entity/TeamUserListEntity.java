/*
 * Wraps one team's member list as AppSimpleUserInfoEntity objects. The list is stored by reference
 * and reads as null until set.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class TeamUserListEntity extends CommonEntity {
	private List<AppSimpleUserInfoEntity> teamUserList;
	
	public List<AppSimpleUserInfoEntity> getTeamUserList() {
		return teamUserList;
	}	
	
	public void SetTeamUserList(List<AppSimpleUserInfoEntity> userList) {
		this.teamUserList = userList;
	}
}
