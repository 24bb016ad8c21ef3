/*
 * Looks up the last account saved on this device, asks the question service for that account's
 * questions, and turns the reply into question beans for the view. getQuestionList is the only
 * entry point. Its HTTP callback reports back through the view given to the constructor:
 * onNetError for a transport failure, onFailed for a rejected, empty or unparsable reply, and
 * onSuccess with the built list otherwise.
 */
package com.taldatec.sea.account.presenter.impl;

import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.GameInfo;
import com.taldatec.sea.account.db.QuestionInfo;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.ClientServiceContact;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the questions that the last logged-in account sent to customer service.
 */
public class GetQuestionPresenter {

    /**
     * Supplies the Context for the database lookup and receives every outcome of the request.
     */
    ClientServiceContact.IShowQuestionView mView;

    public GetQuestionPresenter(ClientServiceContact.IShowQuestionView view) {
        this.mView = view;
    }

    public void getQuestionList() {
        UserInfo user = DBUtil.getInstance(mView.getContext()).queryLastTimeUser();
        // With no saved user the request still goes out with an empty account, so the server
        // decides the outcome; the signature is then the hash of the fixed suffix alone.
        String playerAccount = user == null ? "" : user.getAccount();
        // MD5String is the 32-digit hex MD5 of the account followed by a fixed suffix, so it
        // changes with every account.
        OkHttpUtils.get().url(Contants.GET_QUESTION_URL)
                .addParams("playerAccount", playerAccount)
                .addParams("gameId", GameInfo.gameId)
                .addParams("MD5String", MD5.getMD5(playerAccount + "taldatec"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mView.onNetError(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.i("我的问题：" + response);
                        try {
                            JSONObject jso = new JSONObject(response);
                            JSONArray data = jso.optJSONArray("data");
                            // Success needs result "1" and a non-empty data array. For example,
                            // result "1" with data [] still goes to onFailed, so the view is never
                            // handed an empty list.
                            if (!"1".equals(jso.optString("result")) || data == null || data.length() == 0) {
                                mView.onFailed();
                                return;
                            }
                            List<QuestionInfo.QuestionsBean> list = new ArrayList<QuestionInfo.QuestionsBean>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject item = data.getJSONObject(i);
                                // optString gives "" for a field missing from an item, so one
                                // incomplete item does not fail the whole list.
                                list.add(new QuestionInfo.QuestionsBean(item.optString("askTime"), item.optString("questionText"),
                                        item.optString("answerTime"), item.optString("answerText"), item.optString("answerNpc")));
                            }
                            mView.onSuccess(list);
                        } catch (JSONException e) {
                            Logger.e(e.toString());
                            mView.onFailed();
                        }
                    }
                });
    }
}
