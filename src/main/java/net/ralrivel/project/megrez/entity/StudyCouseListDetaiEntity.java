/*
 * Serializable chapter of a course catalogue: its name, virtual flag and videos, plus checked and
 * expanded screen state. getChildItem and getChildrenCount expose the videos by index for child
 * rows under the chapter.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 课程目录中的一个章节，包含若干视频。
 */
public class StudyCouseListDetaiEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;//章节名称
    private int isVirtual;//是否虚拟章节（BooleanEnum）
    private List<StudyCouseVideoListEntity> videoList;
    /**
     * Screen state is a plain non-transient field, so it is serialized along with the chapter
     * data.
     */
    private boolean checked;//界面状态：是否选中
    private boolean extend;//界面状态：是否展开

    public String getName() {
        return name;
    }

    public int getIsVirtual() {
        return isVirtual;
    }

    public List<StudyCouseVideoListEntity> getVideoList() {
        return videoList;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExtend() {
        return extend;
    }

    public void setExtend(boolean extend) {
        this.extend = extend;
    }

    /**
     * Returns the video at the index; an index outside 0 to size - 1 throws
     * IndexOutOfBoundsException.
     */
    public StudyCouseVideoListEntity getChildItem(int position) {
        return videoList.get(position);
    }

    /**
     * Read directly from the list, so a null video list throws rather than giving 0.
     */
    public int getChildrenCount() {
        return videoList.size();
    }
}
