/*
 * Holds one course's name, summary and teacher list. The two strings and the list are independent;
 * the list is kept by reference and reads as null until set.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class StudyCouseDetailEntity extends CommonEntity {
	private String courseName;
	private String courseSummary;
	private List<StudyCouseTeacherListEntity> teacherList;
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	
	public List<StudyCouseTeacherListEntity> getTeacherList() {
		return teacherList;
	}
	public void setTeacherList(List<StudyCouseTeacherListEntity> teacherList) {
		this.teacherList = teacherList;
	}
	public String getCourseSummary() {
		return courseSummary;
	}
	public void setCourseSummary(String courseSummary) {
		this.courseSummary = courseSummary;
	}
}
