/*
 * Logs in automatically with the user code and password saved in preferences. On success it stores
 * the returned token and an isLogin flag. Whether login succeeds or fails, a five-second countdown
 * then starts and finishes by opening MainActivity with FLAG_ACTIVITY_CLEAR_TOP. The back button
 * and back key jump there at once, and onDestroy cancels the timer.
 */
package com.calrorio.cdr;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.legal.ApiClient;
import app.legal.PrefsUtil;

import com.google.gson.Gson;

import com.calrorio.cdr.bean.AddTokenBean;

import java.util.HashMap;

public class Register3Activity extends BaseActivity {
	public TextView countView;
	public CountDown countDown ;
	/**
	 * Shows the remaining whole seconds in countView, then leaves for MainActivity.
	 */
	public class CountDown extends CountDownTimer
	{

		public CountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Set explicitly because the last onTick can still show "1".
			countView.setText("0");
			startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, e.g. 3,990 ms left shows "3".
			countView.setText(""+millisUntilFinished/1000);
		}

	}	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register3);
		countView = findViewById(R.id.tv_num);
		// 5,000 ms total with a tick every 1,000 ms.
		countDown = new CountDown(5000, 1000);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", "app");
		params.put("userCode", PrefsUtil.get(context, "name", ""));
		// Base64.DEFAULT appends a line break to the encoded text. Other flags would produce a
		// different string for the server.
		params.put("passwd", Base64.encodeToString(PrefsUtil.get(context, "pass", "").toString().getBytes(), Base64.DEFAULT));
		PrefsUtil.remove(context, "pass");// 注册第一步只为这次自动登录保存密码，读取后即删除
		ApiClient.request(context, ApiClient.LOGIN_URL, params, new ApiClient.ResponseCallback() {

			@Override
			public void onSuccess(String responseInfo, Gson parser) {
				AddTokenBean addTokenBean = parser.fromJson(responseInfo, AddTokenBean.class);
				if ("1".equals(addTokenBean.getCode()))
				{
					PrefsUtil.put(context, "LoginToken", addTokenBean.getData().getToken());
					PrefsUtil.put(context, "isLogin", true);
				}
				// Started in both callbacks, so the screen always moves on to MainActivity even
				// when login fails.
				countDown.start();
			}

			@Override
			public void onFailure(String errorInfo) {
				countDown.start();
			}

		});

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		countDown.cancel();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
		// Returns true for every back key event, so default handling never finishes this activity;
		// repeated back events are swallowed without action. Other keys go to super.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
