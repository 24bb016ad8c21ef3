/*
 * Opens on the send-question page. Each tab swaps its page into the single container, and the
 * close button finishes the activity.
 */
package com.taldatec.sea.account.view.impl;

import android.view.View;

import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseActivity;

/**
 * Customer service, on two pages: send a question, and my questions with their answers.
 */
public class LKQuestionReportActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.lksea_service_activity;
	}

	@Override
	protected void initView() {
		// The send-question tab is the starting page.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, new QuestionReportFragment()).commit();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		findViewById(R.id.service_close).setOnClickListener(this);
		findViewById(R.id.tab_question).setOnClickListener(this);
		findViewById(R.id.tab_mine).setOnClickListener(this);
	}

	/**
	 * Each tab tap builds a new fragment and replaces the current one. Text typed on a page or a
	 * list it loaded is therefore not kept across tabs, and tapping the open tab reloads it.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.service_close) {
			finish();
		} else if (id == R.id.tab_question) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, new QuestionReportFragment()).commit();
		} else if (id == R.id.tab_mine) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, new MineQuestionFragment()).commit();
		}
	}
}
