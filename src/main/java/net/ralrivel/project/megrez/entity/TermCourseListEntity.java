/*
 * Pairs a term name with that term's courses; CourseInfoListEntity holds a list of these.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;
import java.util.List;

public class TermCourseListEntity implements Serializable {
	/**
	 * Fixed at 1, so the serialized form stays readable across field changes until this number is
	 * changed. Serializing still requires every CourseInfoEntity in the list to be serializable.
	 */
	private static final long serialVersionUID = 1L;
	private String termName;
	private List<CourseInfoEntity> courseInfoList;

	public List<CourseInfoEntity> getCourseInfoList() {
		return courseInfoList;
	}

	public void setCourseInfoList(List<CourseInfoEntity> courseInfoList) {
		this.courseInfoList = courseInfoList;
	}

	public String getTermName() {
		return termName;
	}

	public void setTermName(String termName) {
		this.termName = termName;
	}

}
