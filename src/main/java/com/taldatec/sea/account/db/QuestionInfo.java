package com.taldatec.sea.account.db;

/**
 * The customer service's answer to "my questions".
 */
public class QuestionInfo {

	/** One question and its answer; answerNpc is the automatic reply until staff answer. */
	public static class QuestionsBean {
		private String askTime;
		private String questionText;
		private String answerTime;
		private String answerText;
		private String answerNpc;

		public QuestionsBean(String askTime, String questionText, String answerTime, String answerText, String answerNpc) {
			this.askTime = askTime;
			this.questionText = questionText;
			this.answerTime = answerTime;
			this.answerText = answerText;
			this.answerNpc = answerNpc;
		}

		public String getAskTime() {
			return askTime;
		}

		public String getQuestionText() {
			return questionText;
		}

		public String getAnswerTime() {
			return answerTime;
		}

		public String getAnswerText() {
			return answerText;
		}

		public String getAnswerNpc() {
			return answerNpc;
		}
	}
}
