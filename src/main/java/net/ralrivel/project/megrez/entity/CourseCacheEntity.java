/*
 * One cached course video as a mutable bean: an id, a name, a size already kept as display text, a
 * cache state code and a checked flag.
 */
package net.ralrivel.project.megrez.entity;

/**
 * 已缓存的课程视频。
 */
public class CourseCacheEntity {

    private String id;
    private String videoName;
    private String size;
    private int cacheState;//缓存状态：1已完成、2未完成
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getCacheState() {
        return cacheState;
    }

    public void setCacheState(int cacheState) {
        this.cacheState = cacheState;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The setter is named setIsChecked while the getter is isChecked, so search for both names
     * when renaming this property.
     */
    public void setIsChecked(boolean checked) {
        this.checked = checked;
    }
}
