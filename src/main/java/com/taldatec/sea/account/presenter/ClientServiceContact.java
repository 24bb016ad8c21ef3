package com.taldatec.sea.account.presenter;

import android.content.Context;

import com.taldatec.sea.account.db.QuestionInfo;

import java.util.List;

/**
 * The customer service's views.
 */
public interface ClientServiceContact {

	/** Shows the player's questions and their answers. */
	interface IShowQuestionView {
		Context getContext();

		void onSuccess(List<QuestionInfo.QuestionsBean> list);

		/** There are no questions to show. */
		void onFailed();

		void onNetError(String error);
	}
}
