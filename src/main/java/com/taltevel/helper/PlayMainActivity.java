/*
 * The MOL payment screen. It shows the product and amount from the extras. Pay disables itself and
 * posts the order, the game id and the signed-in channel user from User to the server. Each
 * outcome goes through end(), which returns the starting intent's extras plus molData1. Result 1
 * becomes PAID with the order id. Any other result, a network error or bad JSON becomes NOT_PAID
 * with a reason. The cancel button and back both give CANCELLED.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantelor.got.eng.R;
import com.taldatec.sea.common.AppEnviroment;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment by MOL: shows the order from the extras, has the LK server that the SDK holds
 * (AppEnviroment.BASE_URL) charge it through MOL, and finishes with the order's extras and result
 * 11 when paid (molData1 the order id), 22 when not (molData1 the reason) or 33 when the player
 * cancels.
 */
public class PlayMainActivity extends Activity implements View.OnClickListener {
	private static final String MOL_PAY_PATH = "/overseaPay/molPay.do";
	private static final int PAID = 11;
	private static final int NOT_PAID = 22;
	private static final int CANCELLED = 33;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mol_pay_activity);
		Intent order = getIntent();
		((TextView) findViewById(R.id.mol_product)).setText(order.getStringExtra("productName") + "  "
				+ order.getStringExtra("amount"));
		findViewById(R.id.mol_pay).setOnClickListener(this);
		findViewById(R.id.mol_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mol_cancel) {
			end(CANCELLED, null);
			return;
		}
		// The button stays off until the screen ends, so a second tap can't send a second charge.
		v.setEnabled(false);
		Intent order = getIntent();
		OkHttpUtils.post().url(AppEnviroment.BASE_URL + MOL_PAY_PATH)
				.addParams("gameId", String.valueOf(User.gameId))
				.addParams("channelUserId", String.valueOf(User.channelUserId))
				.addParams("productId", order.getStringExtra("productId"))
				.addParams("productName", order.getStringExtra("productName"))
				.addParams("amount", order.getStringExtra("amount"))
				.addParams("goodsNum", order.getStringExtra("goodsNum"))
				.addParams("gameCustomInfo", order.getStringExtra("gameCustomInfo"))
				.addParams("release", String.valueOf(order.getBooleanExtra("isReleaseEnvir", true)))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						end(NOT_PAID, e.toString());
					}

					@Override
					public void onResponse(String response, int id) {
						Logger.i("MOL pay: " + response);
						try {
							JSONObject answer = new JSONObject(response);
							// Only result 1 counts as paid; a missing result reads as 0 and fails.
							if (answer.optInt("result") == 1) {
								// getString throws when orderId is absent, and the catch below
								// turns that into NOT_PAID.
								end(PAID, answer.getString("orderId"));
							} else {
								end(NOT_PAID, answer.optString("reason"));
							}
						} catch (JSONException e) {
							end(NOT_PAID, e.toString());
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		end(CANCELLED, null);
	}

	private void end(int resultCode, String molData1) {
		// putExtras copies the caller's order extras back, so the result carries the whole order;
		// on cancel, molData1 is null.
		setResult(resultCode, new Intent().putExtras(getIntent()).putExtra("molData1", molData1));
		finish();
	}
}
