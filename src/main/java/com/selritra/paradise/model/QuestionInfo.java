/*
 * Holds one question and its answer as an integer id and two text fields, each with a getter and a
 * setter. The answer stays null until setAnswerContent runs.
 */
package com.selritra.paradise.model;

public class QuestionInfo {
	private int questionId;
	private String questionContent;
	private String answerContent;

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getQuestionContent() {
		return questionContent;
	}

	public void setQuestionContent(String questionContent) {
		this.questionContent = questionContent;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}
}
