/*
 * Holds a required video length and the list of topics for a course's study detail. The length is
 * an int with no unit given here and defaults to 0; the topic list is null until set.
 */
package net.ralrivel.project.megrez.entity;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class StudyCourseInfoDetailEntity extends CommonEntity {
    private int requiredVideoLength;
	private List<StudyCouseListDetaiEntity> topicList;

	public int getRequiredVideoLength() {
		return requiredVideoLength;
	}

	public void setRequiredVideoLength(int requiredVideoLength) {
		this.requiredVideoLength = requiredVideoLength;
	}

	public List<StudyCouseListDetaiEntity> getTopicList() {
		return topicList;
	}

	public void setTopicList(List<StudyCouseListDetaiEntity> topicList) {
		this.topicList = topicList;
	}
	
}
