/*
 * Mutable holder linking one course name to its list of CourseCacheEntity items, plus free text
 * content. The list is stored and returned as the same reference, so edits made through the getter
 * change this course's list.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

/**
 * 课程：缓存分组（课程名加视频列表），也用作考试的课程名。
 */
public class CourseEntity {

    private String courseName;
    private String content;
    /**
     * May be null until it is set, so callers that iterate it must check.
     */
    private List<CourseCacheEntity> knowledgeList;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<CourseCacheEntity> getKnowledgeList() {
        return knowledgeList;
    }

    public void setKnowledgeList(List<CourseCacheEntity> knowledgeList) {
        this.knowledgeList = knowledgeList;
    }
}
