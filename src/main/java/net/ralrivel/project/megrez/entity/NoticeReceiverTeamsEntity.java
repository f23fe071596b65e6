/*
 * Read-only description of one study group that can be picked as a notice recipient: id, name and
 * member count.
 */
package net.ralrivel.project.megrez.entity;

/**
 * 可选收件学习组。
 */
public class NoticeReceiverTeamsEntity {

    private String id;
    private String name;
    private int memberCount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
