/*
 * Mutable record of one course video's last playback: video name, resource id, URL, position in
 * milliseconds, watched flag, play date and course name. Every field has a getter and setter, so
 * an instance can be filled field by field.
 */
package net.ralrivel.project.megrez.entity;

/**
 * 课程视频的播放记录。
 */
public class StudyCourseHistoryEntity {

    private String name;//视频名称
    private String resourceId;
    private String videoUrl;
    private long historyPosition;//上次播放到的位置（毫秒）
    private int watched;//是否看过：1看过
    private String playdate;
    private String courseName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getHistoryPosition() {
        return historyPosition;
    }

    public void setHistoryPosition(long historyPosition) {
        this.historyPosition = historyPosition;
    }

    public String getPlaydate() {
        return playdate;
    }

    public void setPlaydate(String playdate) {
        this.playdate = playdate;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    /**
     * Despite the is- prefix this returns the raw int flag, so callers compare it with 1 rather
     * than treating it as a boolean.
     */
    public int isWatched() {
        return watched;
    }

    public void setWatched(int watched) {
        this.watched = watched;
    }
}
