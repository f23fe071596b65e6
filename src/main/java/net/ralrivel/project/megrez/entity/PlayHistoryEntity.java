/*
 * Play record whose content and time can only be set; the class exposes no getters.
 */
package net.ralrivel.project.megrez.entity;

/**
 * 播放记录。
 */
public class PlayHistoryEntity {

    private String content;
    private String time;

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
