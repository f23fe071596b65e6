/*
 * Groups a notice's receivers into user, organisation and team lists, each typed to its own
 * receiver entity. The three lists are set separately and any unset one reads as null, so a reader
 * must check each before iterating.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class NoticeReceiverDataEntity extends CommonEntity {
    private List<NoticeReceiverUsersEntity> userList;
    /**
     * Each kind of receiver stays in its own list; no method merges them or counts across them.
     */
    private List<NoticeReceiverOrgsEntity> orgaList;
    private List<NoticeReceiverTeamsEntity> teamList;

    public List<NoticeReceiverUsersEntity> getUserList() {
        return userList;
    }

    public void setUserList(
            List<NoticeReceiverUsersEntity> userList
    ) {
        this.userList = userList;
    }

    public List<NoticeReceiverOrgsEntity> getOrgaList() {
        return orgaList;
    }

    public void setOrgaList(
            List<NoticeReceiverOrgsEntity> orgaList
    ) {
        this.orgaList = orgaList;
    }

    public List<NoticeReceiverTeamsEntity> getTeamList() {
        return teamList;
    }

    public void setTeamList(
            List<NoticeReceiverTeamsEntity> teamList
    ) {
        this.teamList = teamList;
    }
}
