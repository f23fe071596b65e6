/*
 * Read-only course record with a title, a type code and a credit; being Serializable, it can be
 * placed in a Bundle or Intent extra.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

/**
 * 教学计划中的一门课程。
 */
public class CourseInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;//课程名称
    private int courseType;//课程类型：1必修、2选修
    private int credit;//学分

    public String getTitle() {
        return title;
    }

    public int getCourseType() {
        return courseType;
    }

    public int getCredit() {
        return credit;
    }
}
