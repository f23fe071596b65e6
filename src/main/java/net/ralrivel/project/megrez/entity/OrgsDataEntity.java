/*
 * Holds users, organisations and teams as three separate lists of PeopleEntity, OrgEntity and
 * TeamEntity. These are the same element types ChoosePeopleResultEntity keeps in ArrayLists, but
 * here they are typed as List, so copying across needs a new ArrayList rather than a direct
 * assignment.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class OrgsDataEntity extends CommonEntity {
    private List<PeopleEntity> userList;
    private List<OrgEntity> orgaList;
    private List<TeamEntity> teamList;

    public List<PeopleEntity> getUserList() {
        return userList;
    }

    public void setUserList(
            List<PeopleEntity> userList
    ) {
        this.userList = userList;
    }

    public List<OrgEntity> getOrgaList() {
        return orgaList;
    }

    public void setOrgaList(
            List<OrgEntity> orgaList
    ) {
        this.orgaList = orgaList;
    }

    public List<TeamEntity> getTeamList() {
        return teamList;
    }

    public void setTeamList(
            List<TeamEntity> teamList
    ) {
        this.teamList = teamList;
    }
}
