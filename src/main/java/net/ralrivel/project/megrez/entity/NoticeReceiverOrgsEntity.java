/*
 * Read-only description of one organization that can be picked as a notice recipient: its id,
 * code, name, number of users and leaf flag, exposed through getters only.
 */
package net.ralrivel.project.megrez.entity;

/**
 * 可选收件机构。
 */
public class NoticeReceiverOrgsEntity {

    private String id;
    private String code;
    private String name;
    private int userCount;
    private int leaf;//是否末级机构（BooleanEnum）

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getUserCount() {
        return userCount;
    }

    public int getLeaf() {
        return leaf;
    }
}
