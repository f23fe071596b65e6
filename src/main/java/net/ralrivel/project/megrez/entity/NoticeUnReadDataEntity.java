/*
 * Response carrying the unread notice count, extending CommonEntity and read through a single
 * getter.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 未读通知数。
 */
public class NoticeUnReadDataEntity extends CommonEntity {

    private int unreadNoticeCount;

    public int getUnreadNoticeCount() {
        return unreadNoticeCount;
    }
}
