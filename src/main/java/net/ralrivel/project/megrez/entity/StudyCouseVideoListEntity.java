/*
 * Serializable description of one course video that also serves as a local download record: owning
 * user, course name and version, resource id, title, URL, local path, chapter name, segment count
 * and a checked flag. Every field has a setter; localPath has no getter, so it is only written
 * through this class. The segment rows in StudyVideoTSEntity carry the same userId and resourceId
 * fields.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

/**
 * 课程目录中的一个视频，也是本地下载记录（study_course）的一行。
 */
public class StudyCouseVideoListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String courseName;
    private String courseVersionId;
    private String resourceId;
    private String name;
    private String videoUrl;
    private String localPath;//本地保存路径
    private String groupName;//所属章节名称
    private int tsCount;//视频分片（ts）数量
    /**
     * Screen selection state is kept on the entity and is not transient, so it travels with the
     * object, including through serialization.
     */
    private boolean checked;//界面状态：是否选中

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseVersionId(String courseVersionId) {
        this.courseVersionId = courseVersionId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseVersionId() {
        return courseVersionId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getTsCount() {
        return tsCount;
    }

    public void setTsCount(int tsCount) {
        this.tsCount = tsCount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
