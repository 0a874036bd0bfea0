/*
 * Collects identity details for registration and submits them. Certificate type and gender are
 * picked from dialogs that write the chosen label into a TextView. submitRegister reads those
 * labels back and maps them to the codes sent to the server, so the dialog items and the mapping
 * chain must use identical strings. The register button validates according to type: the resident
 * ID card needs a valid ID number, while other types need age and gender instead. A "1" result
 * code opens Register3Activity; otherwise the server's msg is toasted.
 */
package com.calrorio.cdr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import app.legal.ApiClient;
import app.legal.util.ToastUtil;
import app.legal.util.ValidationUtil;

import java.util.HashMap;

public class Register2Activity extends BaseActivity {

	public EditText nameEdit,idNumEdit,emailEdit,ageEdit;
	public TextView certTypeView,genderView;
	/**
	 * Holds the extra detail fields. It is hidden for the resident ID card type and shown for
	 * every other type.
	 */
	public LinearLayout detailLayout;
	
	
	/**
	 * Builds params from trimmed field values. Age and email are sent even when empty, and age is
	 * sent even when its field is hidden.
	 */
	public final void submitRegister() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("email", emailEdit.getText().toString().trim());
		params.put("userName", nameEdit.getText().toString().trim());
		params.put("idCard", idNumEdit.getText().toString().trim());
		params.put("age", ageEdit.getText().toString().trim());
		// Gender is added only when the label is exactly one of the two dialog options. On the
		// resident ID card path gender is never validated, so an unpicked label sends no gender
		// key.
		if ("男".equals(genderView.getText().toString()))
			params.put("gender", "1");
		else
			if ("女".equals(genderView.getText().toString()))
				params.put("gender", "2");
		// Exact string match against the dialog labels. A label outside this chain leaves certype
		// out of params entirely.
		if ("中华人民共和国居民身份证".equals(certTypeView.getText().toString()))
			params.put("certype", "10");
		else
			if ("中华人民共和国军官证".equals(certTypeView.getText().toString()))
				params.put("certype", "20");
			else
				if ("中华人民共和国警官证".equals(certTypeView.getText().toString()))
					params.put("certype", "30");
				else
					if ("外国（地区）护照".equals(certTypeView.getText().toString()))
						params.put("certype", "40");
					else
						if ("香港特别行政区护照".equals(certTypeView.getText().toString()))
							params.put("certype", "51");
						else
							if ("香港（永久性）居民身份证".equals(certTypeView.getText().toString()))
								params.put("certype", "52");
							else
								if ("澳门特别行政区护照".equals(certTypeView.getText().toString()))
									params.put("certype", "53");
								else
									if ("澳门（永久性）居民身份证".equals(certTypeView.getText().toString()))
										params.put("certype", "54");
									else
										if ("港澳居民来往内地通行证".equals(certTypeView.getText().toString()))
											params.put("certype", "55");
										else
											if ("台湾居民身份证".equals(certTypeView.getText().toString()))
												params.put("certype", "56");
											else
												if ("台湾居民来往大陆通行证".equals(certTypeView.getText().toString()))
													params.put("certype", "57");
												else
													if ("台湾农民身份有关证明".equals(certTypeView.getText().toString()))
														params.put("certype", "58");
													else
														if ("户口薄".equals(certTypeView.getText().toString()))
															params.put("certype", "59");
														else
															if ("其他有效身份证件".equals(certTypeView.getText().toString()))
																params.put("certype", "60");
		// Sends params to REGISTER_URL with addToken() appended.
		ApiClient.request(context, ApiClient.REGISTER_URL+addToken(), params, new ApiClient.ResponseCallback() {
			
			@Override
			public void onSuccess(String responseInfo,Gson parser) {
				// Parsed into Bean; only code "1" advances to the next step.
				Bean result = parser.fromJson(responseInfo,Bean.class);
				if ("1".equals(result.getCode()))
				{
					startActivity(new Intent(context, Register3Activity.class));
				} else
				{
					ToastUtil.show(context, result.getMsg());
				}
			}
			
			@Override
			public void onFailure(String errorInfo) {
				ToastUtil.show(context, errorInfo);
			}
		});

	
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register2);
		detailLayout = findViewById(R.id.LinearLayout1);
		nameEdit = findViewById(R.id.edt_name);
		idNumEdit = findViewById(R.id.edt_num);
		ageEdit = findViewById(R.id.age_name);
		emailEdit = findViewById(R.id.edt_mail);
		certTypeView = findViewById(R.id.tv_type);
		genderView = findViewById(R.id.tv2_type);
		// Preselected, and none of the dialog items equals the "please select" placeholder. So the
		// placeholder check in the register handler cannot match unless this text is set
		// elsewhere.
		certTypeView.setText("中华人民共和国居民身份证");
		
		certTypeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("证件类型");
				// These labels must stay identical to the strings compared in submitRegister and
				// in the visibility check below.
				final String[] items = new String[]{"中华人民共和国居民身份证",
						"中华人民共和国军官证",
						"中华人民共和国警官证",
						"外国（地区）护照",
						"香港特别行政区护照",
						"香港（永久性）居民身份证",
						"澳门特别行政区护照",
						"澳门（永久性）居民身份证",
						"港澳居民来往内地通行证",
						"台湾居民身份证",
						"台湾居民来往大陆通行证",
						"台湾农民身份有关证明",
						"户口薄",
						"其他有效身份证件"};
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						certTypeView.setText(items[which]);
						// Hides age and details for the resident ID card, matching the register
						// handler, which requires age and gender only for the other types.
						if ("中华人民共和国居民身份证".equals(items[which]))
						{
							detailLayout.setVisibility(View.GONE);
							ageEdit.setVisibility(View.GONE);
						} else
						{
							detailLayout.setVisibility(View.VISIBLE);
							ageEdit.setVisibility(View.VISIBLE);
						}

					}
				});
				builder.show();
			}
		});
		genderView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("性别");
				final String[] items = new String[]{"男","女"};
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						genderView.setText(items[which]);

					}
				});
				builder.show();
			}
		});
		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each branch shows one toast and stops, so the user fixes one field per tap.
				if (TextUtils.isEmpty(nameEdit.getText().toString().trim()))
				{
					ToastUtil.show(context, "请填写真实姓名");
				} else
					if ("请选择证件类型".equals(certTypeView.getText().toString()))
					{
						ToastUtil.show(context, "请选择证件类型");
					} else
						if (TextUtils.isEmpty(idNumEdit.getText().toString().trim()))
						{
							// The emptiness check applies to every type. The ID format check below
							// applies only to the resident ID card.
							ToastUtil.show(context, "请填写正确的身份证号码");
						} else
							if ("中华人民共和国居民身份证".equals(certTypeView.getText().toString())) {
								if (!ValidationUtil.isValidIdCard(idNumEdit.getText().toString().trim()))
								{
									ToastUtil.show(context, "请填写正确的身份证号码");
									return;
								}
								// Email is optional and is validated only when something was
								// typed.
								if (!TextUtils.isEmpty(emailEdit.getText().toString().trim()))
								{
									if (!ValidationUtil.isValidEmail(emailEdit.getText().toString().trim()))
									{
										ToastUtil.show(context, "邮箱格式不正确");
										return;
									}
								}
								submitRegister();
								
							}
							else
							{
								// Other types need a non-empty age and a picked gender. Their ID
								// number is only checked for being non-empty.
								if (TextUtils.isEmpty(ageEdit.getText().toString().trim()))
								{
									ToastUtil.show(context, "请填写真实年龄");
								} else
									if ("请选择性别".equals(genderView.getText().toString()))
									{
										ToastUtil.show(context, "请选择性别");
									} else
									{
										if (!TextUtils.isEmpty(emailEdit.getText().toString().trim()))
										{
											if (!ValidationUtil.isValidEmail(emailEdit.getText().toString().trim()))
											{
												ToastUtil.show(context, "邮箱格式不正确");
												return;
											}
										}
										submitRegister();
									}
							}
				
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	

	
}
