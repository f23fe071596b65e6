/*
 * Response extending CommonEntity that holds the course list for one study state, identified by
 * the int type.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 按学习状态查询的课程列表。
 */
public class StudyCouseListEntity extends CommonEntity {

    private int type;//课程状态（StudyCourseStateEnum）
    private List<StudyCouseEntity> courseList;

    public int getType() {
        return type;
    }

    public List<StudyCouseEntity> getCourseList() {
        return courseList;
    }
}
