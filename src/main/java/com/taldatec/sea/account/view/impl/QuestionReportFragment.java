/*
 * Question-report form. The submit button is enabled only while the text box has content, and
 * pressing it sends the trimmed text plus player and game fields from GameInfo as GET parameters
 * to the report URL. A background thread loads the last logged-in user from the local database and
 * posts it to mHandler, which stores it in mUserInfo. reportQuestion later reads the account from
 * that field. The reply is parsed as JSON: a result of "1" clears the form, while other results
 * and errors leave the text in place.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.GameInfo;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题提交Fragment
 */
public class QuestionReportFragment extends BaseFragment implements View.OnClickListener,
        TextWatcher {

    private LinearLayout mSubmitArea;
    private EditText mContent;
    private Button mSubmit;
    /**
     * Null until mHandler handles the background query's message. reportQuestion reads the account
     * from it.
     */
    private UserInfo mUserInfo;


    @Override
    protected int getLayoutId() {
        return R.layout.lksea_service_question;
    }

    @Override
    protected void initView(View parentView) {
        mSubmitArea = parentView.findViewById(R.id.submit_area);
        mSubmit = parentView.findViewById(R.id.lksea_service_submit);
        mContent = parentView.findViewById(R.id.lksea_service_question_et);
    }

    @Override
    protected void initData() {
        // Starts disabled. afterTextChanged enables it once the box holds any character.
        mSubmit.setEnabled(false);
        queryLastLoginAccount();
    }

    /**
     * 查询最后一次登录的账户
     */
    private void queryLastLoginAccount() {
        // The database query runs off the main thread. Only the Handler writes mUserInfo, so the
        // field is set on the Handler's thread.
        new Thread() {
            @Override
            public void run() {
                UserInfo info = DBUtil.getInstance(mActivity).queryLastTimeUser();
                //将账户对象 发送给主线程
                Message message = Message.obtain();
                message.what = QUERY_ACCOUNT_SUCCESS;
                message.obj = info;
                mHandler.sendMessage(message);
            }
        }.start();
    }


    @Override
    protected void setListener(View parentView) {
        mSubmitArea.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mContent.addTextChangedListener(this);

    }

    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lksea_service_submit) {
            if (mSubmit.isEnabled()) {
                //获取问题文本内容
                final String question = mContent.getText().toString().trim();
                // Text made only of spaces passes afterTextChanged but trims to empty here. For
                // example, "   " has length 3 and enables the button, then this branch clears it
                // and resets the button to grey and disabled.
                if (!TextUtils.isEmpty(question)) {
                    //发送请求
                    reportQuestion();
                } else {
                    Toast.makeText(mActivity, R.string.lksdk_fill_problem, Toast.LENGTH_SHORT).show();
                    mContent.setText("");
                    mSubmit.setBackground(mActivity.getResources()
                            .getDrawable(R.drawable.lksea_shape_btn_grey_bg));
                    mSubmit.setTextColor(Color.WHITE);
                    mSubmit.setEnabled(false);
                }
            }

        } else if (v.getId() == R.id.submit_area) {
            // Tapping anywhere in the submit area focuses the text box and toggles the soft
            // keyboard.
            mContent.requestFocus();
            InputMethodManager imm = (InputMethodManager) mContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    private static final int QUERY_ACCOUNT_SUCCESS = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_ACCOUNT_SUCCESS:
                    mUserInfo = (UserInfo) msg.obj;
                    Logger.i("查询到最后一次账户对象 :" + mUserInfo);
                    break;
            }
        }
    };

    private void reportQuestion() {
        String playerId = GameInfo.playerId;
        String playerAccount = mUserInfo.getAccount();
        String gameRole = GameInfo.gameRole;
        String gameId = GameInfo.gameId;
        String gameServer = GameInfo.gameServer;
        String questionText = mContent.getText().toString().trim();
        // The signature sent as MD5String is the MD5 of the account joined with a fixed suffix.
        String MD5String = MD5.getMD5(playerAccount + "taldatec");

        Logger.i("playerId:" + playerId);
        Logger.i("playerAccount:" + playerAccount);
        Logger.i("gameRole:" + gameRole);
        Logger.i("gameId:" + gameId);
        Logger.i("gameServer:" + gameServer);
        Logger.i("questionText:" + questionText);
        Logger.i("MD5String :" + MD5String);


        String url = Contants.SEND_QUESTION_URL;
        Logger.i("提交地址：" + url);
        OkHttpUtils.get()
                .url(url )
                .addParams("playerId", playerId)
                .addParams("playerAccount", playerAccount)
                .addParams("gameRole", gameRole)
                .addParams("gameId", gameId)
                .addParams("gameServer", gameServer)
                .addParams("questionText", questionText)
                .addParams("MD5String", MD5String)
                .build()

                .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the text stays and the button is greyed but stays enabled, so tapping
                // again resends.
                Logger.e(e.toString());
                Toast.makeText(mActivity, R.string.lksdk_net_exception, Toast.LENGTH_SHORT).show();
                mSubmit.setBackground(mActivity.getResources()
                        .getDrawable(R.drawable.lksea_shape_btn_grey_bg));
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.i("网络数据：" + response);
                try {
                    JSONObject jso = new JSONObject(response);
                    String result = jso.optString("result");
                    Logger.i("result :" + result);
                    // Only the string "1" counts as success. A missing result makes optString
                    // return an empty string, which is treated as failure.
                    if ("1".equals(result)) {
                        Toast.makeText(mActivity, R.string.lksdk_has_reported, Toast.LENGTH_SHORT).show();
                        // Clearing the text fires afterTextChanged with length 0, which already
                        // greys and disables the button, so the next lines repeat that state.
                        mContent.setText("");
                        mSubmit.setBackground(mActivity.getResources()
                                .getDrawable(R.drawable.lksea_shape_btn_grey_bg));
                        mSubmit.setEnabled(false);
                    } else {
                        Toast.makeText(mActivity, R.string.lksdk_report_failed, Toast.LENGTH_SHORT).show();
                        mSubmit.setBackground(mActivity.getResources()
                                .getDrawable(R.drawable.lksea_shape_btn_grey_bg));
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON shows the failure toast and leaves the button
                    // as it was.
                    Logger.e(e.toString());
                    Toast.makeText(mActivity, R.string.lksdk_report_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Length counts raw characters including spaces, so whitespace-only text enables the
        // button, and onClick handles that case. The else branch covers exactly length 0.
        if (s.length() > 0) {
            mSubmit.setBackground(mActivity.getResources().getDrawable(R.drawable.lksea_shape_btn_bg));
            mSubmit.setTextColor(Color.WHITE);
            mSubmit.setEnabled(true);
        } else if (s.length() <= 0) {
            mSubmit.setBackground(mActivity.getResources()
                    .getDrawable(R.drawable.lksea_shape_btn_grey_bg));
            mSubmit.setTextColor(Color.WHITE);
            mSubmit.setEnabled(false);
        }

    }

}
