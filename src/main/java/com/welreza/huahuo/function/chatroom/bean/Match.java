/*
 * Describes one matching round: its id, this user's percentage, the number of questions, the
 * current question number and the current Question. Because it is Serializable, it can be written
 * out whole only if the Question it holds is serializable too.
 */
package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

import java.io.Serializable;

/**
 * 配对
 *
 */
public class Match implements IBean, Serializable {
	/**
	 * 配对ID
	 */
	private String matchId;
	/**
	 * 本用户百分比
	 */
	private int percent;
	/**
	 * 本轮配对问题个数
	 */
	private int questionCount;
	/**
	 * 当前是第几条
	 */
	private int currentNum;
	/**
	 * 问题(选项)
	 */
	private Question question;

	/**
	 * Lets reflection-based mappers create an empty instance before filling the fields.
	 */
	public Match() {
	}

	/**
	 * Sets every field at once; no value is checked.
	 */
	public Match(String matchId, int percent, int questionCount, int currentNum, Question question) {
		this.matchId = matchId;
		this.percent = percent;
		this.questionCount = questionCount;
		this.currentNum = currentNum;
		this.question = question;
	}

	public String getMatchId() {
		return matchId;
	}

	public void setMatchId(String matchId) {
		this.matchId = matchId;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}

	public int getCurrentNum() {
		return currentNum;
	}

	public void setCurrentNum(int currentNum) {
		this.currentNum = currentNum;
	}

	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}
}
