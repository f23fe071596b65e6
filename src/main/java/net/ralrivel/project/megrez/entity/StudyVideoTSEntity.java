/*
 * Mutable record of one downloaded video segment, keyed by user id and resource id, with the
 * segment file name and its size in bytes.
 */
package net.ralrivel.project.megrez.entity;

/**
 * 已下载的一个视频分片（study_video_ts 的一行）。
 */
public class StudyVideoTSEntity {

    private String userId;
    private String resourceId;
    private String tsName;
    private long tsSize;//文件大小（字节）

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getTsName() {
        return tsName;
    }

    public void setTsName(String tsName) {
        this.tsName = tsName;
    }

    public long getTsSize() {
        return tsSize;
    }

    public void setTsSize(long tsSize) {
        this.tsSize = tsSize;
    }
}
