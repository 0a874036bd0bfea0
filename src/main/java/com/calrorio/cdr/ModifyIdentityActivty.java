/*
 * Lets the user resubmit a real name and ID card number. The save button validates both fields
 * locally, then appends them as a query string to ApiClient.BASE_URL. The isVerifying flag blocks
 * a second submission until either callback clears it. On a "1" result code, the shared
 * DemoApplication flag isModifyIdentity is set and the screen closes. Any other code shows the
 * server's msg.
 */
package com.calrorio.cdr;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import app.legal.ApiClient;
import app.legal.util.ToastUtil;
import app.legal.util.ValidationUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyIdentityActivty extends BaseActivity {
	public static String TAG = ModifyIdentityActivty.class.getSimpleName();
	public EditText edt_name,edt_identityNo;
	public Button btn_save;
	/**
	 * Set just before the request and reset at the start of both callbacks, so it is true only
	 * while a request is in flight.
	 */
	public Boolean isVerifying = false;
	public final void initViews() {
		edt_name = findViewById(R.id.edt_name);
		edt_identityNo = findViewById(R.id.edt_identityNo);
		btn_save = findViewById(R.id.btn_save);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: name, empty ID, ID format. The first failure shows its
				// toast and returns, so each tap gives at most one message.
				if (TextUtils.isEmpty(edt_name.getText().toString().trim()))
				{
					ToastUtil.show(ModifyIdentityActivty.this,"请输入真实姓名");
					return;
				} else
					if (TextUtils.isEmpty(edt_identityNo.getText().toString().trim()))
					{
						ToastUtil.show(ModifyIdentityActivty.this,"请输入身份证号");
						return;
					} else
						if (!ValidationUtil.isValidIdCard(edt_identityNo.getText().toString().trim()))
						{
							ToastUtil.show(ModifyIdentityActivty.this,"请输入正确的身份证号");
							return;
						}
				// Checked after validation, so invalid input still gets its own message while a
				// request is pending.
				if (isVerifying)
				{
					ToastUtil.showInfo(ModifyIdentityActivty.this, "正在执行中...");
					return;
				}
				isVerifying = true;
				// The name goes through Uri.encode so non-ASCII characters survive in the query
				// string. The trimmed ID number, the fixed platform and device values, and
				// whatever addTokenAnd() returns follow it.
				final String request = "?userName=" + Uri.encode(edt_name.getText().toString().trim())+
						"&idCard=" + edt_identityNo.getText().toString().trim()+
						"&platform=app&devices=android" +addTokenAnd();
				ApiClient.request(ModifyIdentityActivty.this, ApiClient.BASE_URL+request, null, new ApiClient.ResponseCallback() {

					@Override
					public void onSuccess(String responseInfo, Gson parser) {
						// Cleared first so every return path below, including the JSON error,
						// allows a retry.
						isVerifying = false;
						if (TextUtils.isEmpty(responseInfo))
						{
							ToastUtil.show(context, "修改失败");
							Log.e(TAG, "修改身份证号失败");
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(responseInfo);
							// JSONObject.getString coerces a numeric 1 to "1", so either form of
							// the code counts as success.
							if ("1".equals(jsonObject.getString("code")))
							{
								ToastUtil.show(context, "修改实名信息成功，请重新进行实名认证");
								DemoApplication application = (DemoApplication)getApplication();
								application.isModifyIdentity = true;
								finish();
							} else
							{
								ToastUtil.show(context, jsonObject.getString("msg"));
								return;
							}
						} catch (JSONException e) {
							// A non-JSON body or a missing code or msg key lands here and shows
							// the parser's message.
							ToastUtil.show(context, "修改失败："+e.getMessage());
							Log.e(TAG, "修改身份证号失败："+e.getMessage());
						}
						
					}

					@Override
					public void onFailure(String errorInfo) {
						isVerifying = false;
						ToastUtil.show(context, "修改失败："+errorInfo);
						Log.e(TAG, "修改身份证号失败："+errorInfo);
					}

				});
			}
		});

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_identity);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

}
