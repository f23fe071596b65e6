/*
 * Summarises a learner's study progress for one batch: names for the batch, level and specialty,
 * credit figures, counts of courses by learning state, and an overall progress value. Every field
 * is filled by its setter alone and none is derived from another, so process is not computed from
 * the counts or credits here.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 学习首页--课程信息
 */
public class StudyCourseInfoEntity extends CommonEntity {
    private String batchId;
    private String batchName;
    private String levelName;
    private String specialtyName;
	/**
	 * The credit fields are floats, so a credit like 0.5 is exact, but sums of values such as 0.1
	 * drift: adding 0.1f ten times gives slightly more than 1.0f.
	 */
	private float selectCredit;  //已选学分
	private float mastCredit;   //已修学分
	/**
	 * The three course counts are independent ints and their sum is not stored. A reader must
	 * compute a total, for example 2 + 3 + 5 = 10 courses.
	 */
	private int notLearnCount;  //未学课程
	private int leraningCount;  //学习课程
	private int leranedCount;   //学习完过程
	private float graduationTotalCredit;   //毕业学分
	/**
	 * A float with no range enforced by the setter.
	 */
	private float  process; 			   //学习进度
	private float acquiredCredit;          //已获得学分

	public float getSelectCredit() {
		return selectCredit;
	}

	public void setSelectCredit(float selectCredit) {
		this.selectCredit = selectCredit;
	}

	public float getMastCredit() {
		return mastCredit;
	}

	public void setMastCredit(float mastCredit) {
		this.mastCredit = mastCredit;
	}

	public int getNotLearnCount() {
		return notLearnCount;
	}

	public void setNotLearnCount(int notLearnCount) {
		this.notLearnCount = notLearnCount;
	}

	public int getLeraningCount() {
		return leraningCount;
	}

	public void setLeraningCount(int leraningCount) {
		this.leraningCount = leraningCount;
	}

	public int getLeranedCount() {
		return leranedCount;
	}

	public void setLeranedCount(int leranedCount) {
		this.leranedCount = leranedCount;
	}


	public float getGraduationTotalCredit() {
		return graduationTotalCredit;
	}

	public void setGraduationTotalCredit(float graduationTotalCredit) {
		this.graduationTotalCredit = graduationTotalCredit;
	}

	public float getProcess() {
		return process;
	}

	public void setProcess(float process) {
		this.process = process;
	}

	public float getAcquiredCredit() {
		return acquiredCredit;
	}

	public void setAcquiredCredit(float acquiredCredit) {
		this.acquiredCredit = acquiredCredit;
	}

	public String getSpecialtyName() {
		return specialtyName;
	}

	public void setSpecialtyName(String specialtyName) {
		this.specialtyName = specialtyName;
	}

	public String getBatchId() {
		return batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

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
}
