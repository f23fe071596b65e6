/*
 * Mutable pair of a course name and its grades, both held as strings with getters and setters.
 */
package net.ralrivel.project.megrez.entity;

/**
 * 课程成绩。
 */
public class QueryCourseEntity {

    private String course;
    private String grades;

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getGrades() {
        return grades;
    }

    public void setGrades(String grades) {
        this.grades = grades;
    }
}
