/*
 * Result of querying an organization's users, extending CommonEntity and exposing the list of
 * candidate recipients through a getter only.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 机构下用户的查询结果。
 */
public class NoticeReceiverUsersDataEntity extends CommonEntity {

    private List<NoticeReceiverUsersEntity> userList;

    public List<NoticeReceiverUsersEntity> getUserList() {
        return userList;
    }
}
