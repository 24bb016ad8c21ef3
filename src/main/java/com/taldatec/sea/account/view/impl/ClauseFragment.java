/*
 * Shows the clause page in a WebView. initView reads the page address from a properties file in
 * the app's assets, turns on fit-to-width and zoom, and loads it. The exit button replaces the
 * shared container with a new EmailRegistFragment.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.common.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ClauseFragment extends BaseFragment implements View.OnClickListener{

	private WebView mWebView;
	private ImageView mExit;
	
	@Override
	protected Dialog showDialog() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		// Yields 0 instead of the clause layout while the fragment is not attached to an activity.
		return this.isAdded()?R.layout.lksea_clause_test:0;
	}

	@Override
	protected void initView(View rootView) {
		mExit = rootView.findViewById(R.id.loginmain_exit);
		mWebView = rootView.findViewById(R.id.webview);
		
		//条款页面的 url
        String url = getClauseUrl(mActivity);
        //设置 WebView 支持缩放
        WebSettings settings = mWebView.getSettings();
        // Wide viewport plus overview mode makes the page start zoomed out to fit the screen
        // width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        //设置 WebView 加载 url
        mWebView.loadUrl(url);
		
	}

	/**
	 * 从 assets 配置文件中获取条款地址
	 * @return
	 */
	public String getClauseUrl(Context context) {
		Properties prop = new Properties(); 
		 // The asset stream is closed automatically, and a missing or unreadable file is only
		 // logged, which leaves prop empty.
		 try (InputStream in = context.getAssets().open("lksdk_america.cfg")) { 
			 prop.load(in);
		 } catch (IOException e) { 
			Logger.e("not find lksdk_america.cfg file on assets dir !");
		 }
		String clauseurl = "";
		 try{
			 // getProperty returns null, not the "" set above, when the key or the whole file is
			 // absent, and that value goes straight to loadUrl.
			 clauseurl = prop.getProperty("lksdk_clause_url");
			 Logger.i("条款地址:" + clauseurl);
		 }catch(Exception e){
			 Logger.i(e.toString());
		 }
		return clauseurl ;
	}
	
	@Override
	protected void initData() {
	}

	@Override
	protected void setListener(View rootView) {
		mExit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Leaves by replacing the container contents with a fresh registration screen rather than
		// popping a back stack.
		if (v.getId() == R.id.loginmain_exit) {
			EmailRegistFragment emailRegistFragment = new EmailRegistFragment();
			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.replace(R.id.container, emailRegistFragment);
			transaction.commit();
		}
	}
}
