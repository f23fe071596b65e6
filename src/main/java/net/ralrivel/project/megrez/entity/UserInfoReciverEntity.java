/*
 * Data holder that pairs one User with a list of AppTeamEntity objects on top of CommonEntity; the
 * getters and setters store and return the references as given.
 */
package net.ralrivel.project.megrez.entity;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class UserInfoReciverEntity extends CommonEntity {
	private List<AppTeamEntity> teamList;
	private User userInfo;
	public List<AppTeamEntity> getTeamList() {
		return teamList;
	}
	public void setTeamList(List<AppTeamEntity> teamList) {
		this.teamList = teamList;
	}
	public User getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(User userInfo) {
		this.userInfo = userInfo;
	}
	
	
}
