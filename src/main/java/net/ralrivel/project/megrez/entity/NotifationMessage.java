/*
 * Carries a notification's id, type code and unread-message count as plain ints. It is
 * Serializable without a declared serialVersionUID, so its serialized form depends on the class
 * shape.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

public class NotifationMessage implements Serializable{
    private int NotifationId;
    private int NotifationType;
    /**
     * Defaults to 0 until set; no method here increments it.
     */
    private int unReadMessageNum;

    public int getNotifationId() {
        return NotifationId;
    }

    public void setNotifationId(int notifationId) {
        NotifationId = notifationId;
    }

    public int getNotifationType() {
        return NotifationType;
    }

    public void setNotifationType(int notifationType) {
        NotifationType = notifationType;
    }

    public int getUnReadMessageNum() {
        return unReadMessageNum;
    }

    public void setUnReadMessageNum(int unReadMessageNum) {
        this.unReadMessageNum = unReadMessageNum;
    }
}
