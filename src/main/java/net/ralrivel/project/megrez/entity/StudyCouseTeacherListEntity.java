/*
 * Serializable, read-only description of a course lecturer: name, summary and image path.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

/**
 * 课程的主讲教师。
 */
public class StudyCouseTeacherListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String summary;
    private String imagePath;

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public String getImagePath() {
        return imagePath;
    }
}
