/*
 * Describes one online course as shown in a list: id, title, type code and name, term, image,
 * credit, score and score status, plus a code and a count. The class is Serializable with the
 * serial warning suppressed, so its version number comes from the class shape and changes whenever
 * fields change.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

/**
 * 在线课程实体
 */
@SuppressWarnings("serial")
public class StudyCouseEntity implements Serializable{
	/**
	 * An int here, while CommonChooseEntity keeps a field of the same name as a String.
	 */
	private int code;
	private String courseId;          //课程id
	private int count; 				  //题目/考试 中完成 可能是草稿
	/**
	 * An int, so a half credit cannot be stored here, whereas StudyCourseInfoEntity keeps credit
	 * totals as floats.
	 */
	private int credit;              //学分
	private String title;            //标题
	private int courseType;			//类型
	private String imagePath;		 //图片地址
	private float score;			 //成绩
	private String scoreStatus;		 //成绩状态
	private String termName;         //学期名称
	private String courseTypeName;   //课程类型名称

	public String getCourseTypeName() {
		return courseTypeName;
	}

	public void setCourseTypeName(String courseTypeName) {
		this.courseTypeName = courseTypeName;
	}

	public String getTermName() {
		return termName;
	}

	public void setTermName(String termName) {
		this.termName = termName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getScoreStatus() {
		return scoreStatus;
	}

	public void setScoreStatus(String scoreStatus) {
		this.scoreStatus = scoreStatus;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public float getScore() {
		return score;
	}

	/**
	 * The only method that writes score.
	 */
	public void setSore(float score) {
		this.score = score;
	}

	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getCourseType() {
		return courseType;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	
}
