/*
 * Describes a course plan: batch, level and specialty names, a total count, a credit total, and
 * the courses grouped by term. Each TermCourseListEntity in the list holds one term's name and
 * that term's course list.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class CourseInfoListEntity extends CommonEntity {
	private String batchName;
	private String levelName;
	private String specialtyName;
	/**
	 * Set independently of termCourseList, so nothing keeps it equal to the number of courses the
	 * terms hold.
	 */
	private int allCount;
	private List<TermCourseListEntity> termCourseList;
    /**
     * Held as a double, while StudyCourseInfoEntity keeps a value of the same name as a float.
     * Copying from here into that field needs a cast that drops precision.
     */
    private double graduationTotalCredit;
	public String getBatchName() {
		return batchName;
	}
	public void setBatchName(String batchName) {
		this.batchName = batchName;
	}
	
	public String getLevelName() {
		return levelName;
	}
	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}
	
	public String getSpecialtyName() {
		return specialtyName;
	}
	public void setSpecialtyName(String specialtyName) {
		this.specialtyName = specialtyName;
	}
	
	public int getAllCount() {
		return allCount;
	}
	public List<TermCourseListEntity> getTermCourseList() {
		return termCourseList;
	}
	public void setTermCourseList(List<TermCourseListEntity> termCourseList) {
		this.termCourseList = termCourseList;
	}
	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}

    public double getGraduationTotalCredit() {
        return graduationTotalCredit;
    }

    public void setGraduationTotalCredit(double graduationTotalCredit) {
        this.graduationTotalCredit = graduationTotalCredit;
    }
}
