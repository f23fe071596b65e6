/*
 * Exam slot kept as two display strings, a date and a time, with no parsing or validation.
 */
package net.ralrivel.project.megrez.entity;

/**
 * 考试安排。
 */
public class MyTestEntity {

    private String date;
    private String time;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
