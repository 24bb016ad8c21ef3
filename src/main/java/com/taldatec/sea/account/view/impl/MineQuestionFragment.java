/*
 * Shows the user's submitted questions and fetches them again each time the fragment is reported
 * visible. setUserVisibleHint starts the request through a new GetQuestionPresenter. The
 * IShowQuestionView callbacks then either fill the ListView with a QuestionAdapter, show the empty
 * tip, or show a network toast.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.adapter.QuestionAdapter;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.account.db.QuestionInfo;
import com.taldatec.sea.account.presenter.ClientServiceContact;
import com.taldatec.sea.account.presenter.impl.GetQuestionPresenter;

import java.util.List;

/**
 * 我的问题列表Fragment
 */
public class MineQuestionFragment extends BaseFragment implements ClientServiceContact.IShowQuestionView {

    private ListView mListView;
    private TextView mEmptyTip;
    private RelativeLayout mLoading;

    private QuestionAdapter mAdapter;
    private List<QuestionInfo.QuestionsBean> mList;

    private GetQuestionPresenter mPresenter;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A non-null mLoading means initView has run. Before that the call is ignored, and
        // initData repeats it. A new presenter is created on every visible event, so returning to
        // the page fetches the list again.
        if (isVisibleToUser && mLoading != null) {
            mPresenter = new GetQuestionPresenter(this);
            /*当前页面可见时加载数据*/
            mEmptyTip.setVisibility(View.GONE);
            mLoading.setVisibility(View.VISIBLE);
            mPresenter.getQuestionList();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lksea_service_minequestion;
    }

    @Override
    protected void initView(View parentView) {
        mListView = parentView.findViewById(R.id.list);
        mLoading = parentView.findViewById(R.id.rl_loading);
        mEmptyTip = parentView.findViewById(R.id.question_tip);
    }

    @Override
    protected void initData() {
        /*页面在视图创建前已可见时，现在加载数据*/
        setUserVisibleHint(getUserVisibleHint());
    }

    @Override
    protected void setListener(View parentView) {

    }

    @Override
    protected Dialog showDialog() {
        return null;
    }

    /**
     * Each success installs a new adapter over the given list. The empty tip is not shown here,
     * even when the list is empty.
     */
    @Override
    public void onSuccess(List<QuestionInfo.QuestionsBean> list) {
        mLoading.setVisibility(View.GONE);
        mAdapter = new QuestionAdapter(mActivity, list);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onFailed() {
        mLoading.setVisibility(View.GONE);
        mEmptyTip.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike onFailed, this leaves the empty tip hidden and reports only through a toast.
     */
    @Override
    public void onNetError(String error) {
        mLoading.setVisibility(View.GONE);
        Toast.makeText(mActivity, R.string.lksdk_net_exception, Toast.LENGTH_SHORT).show();
    }
}
