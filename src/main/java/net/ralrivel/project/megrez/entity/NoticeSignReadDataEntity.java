/*
 * Reports who has and has not signed or read a notice, as two lists of NoticeSignReadEntity plus a
 * count for each. The counts are stored apart from the lists, so nothing makes signReadCount equal
 * the size of signReadUser. Unset lists read as null, while unset counts read as 0.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class NoticeSignReadDataEntity extends CommonEntity {
    private List<NoticeSignReadEntity> signReadUser;
    private List<NoticeSignReadEntity> notSignReadUser;
    /**
     * Summing both counts, for example 3 signed plus 5 not signed, gives 8 receivers only when
     * callers set them from the same result; the class computes neither.
     */
    private int signReadCount;
    private int notSignReadCount;

    public List<NoticeSignReadEntity> getSignReadUser() {
        return signReadUser;
    }

    public void setSignReadUser(
            List<NoticeSignReadEntity> signReadUser
    ) {
        this.signReadUser = signReadUser;
    }

    public List<NoticeSignReadEntity> getNotSignReadUser() {
        return notSignReadUser;
    }

    public void setNotSignReadUser(
            List<NoticeSignReadEntity> notSignReadUser
    ) {
        this.notSignReadUser = notSignReadUser;
    }

    public int getSignReadCount() {
        return signReadCount;
    }

    public void setSignReadCount(
            int signReadCount
    ) {
        this.signReadCount = signReadCount;
    }

    public int getNotSignReadCount() {
        return notSignReadCount;
    }

    public void setNotSignReadCount(
            int notSignReadCount
    ) {
        this.notSignReadCount = notSignReadCount;
    }
}
