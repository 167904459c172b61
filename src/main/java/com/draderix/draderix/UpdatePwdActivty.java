/*
 * Resets a password by phone in two steps: the user asks for an SMS code, then submits the number,
 * the code and a new password. CheckPhone and UpdatePwd each check the fields locally, build a
 * parameter map, add a sign from MD5KEY.getSign, show a progress dialog and post asynchronously.
 * The callbacks dismiss the dialog and treat only response code 0 as success. After a successful
 * send, a background thread and mHandler share min to run a countdown on the send button, with the
 * thread producing values and the handler drawing them on the main thread.
 */
package com.draderix.draderix;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.draderix.base.BaseActivity;
import com.draderix.model.LoginInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.Config;
import com.draderix.util.HttpURL;
import com.draderix.util.MD5KEY;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class UpdatePwdActivty extends BaseActivity implements View.OnClickListener {

	private RelativeLayout lay_back;
	private Button btn_check, btn_registered;
	private EditText et_phone, et_check_code, et_pwd;
	private boolean isNetWork;
	private Thread mThread;
	/**
	 * Seconds left in the countdown. It is set to 30 after a successful send, then read and
	 * decremented by mRunnable.
	 */
	private int min;
	/**
	 * True while the countdown runs. mHandler clears it at 1.
	 */
	private boolean ischeck = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatepwd);
		initView();
	}

	private void initView() {
		lay_back = (RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);

		btn_check = (Button) findViewById(R.id.btn_check);
		btn_check.setOnClickListener(this);

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_check_code = (EditText) findViewById(R.id.et_check_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_registered = (Button) findViewById(R.id.btn_registered);
		btn_registered.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.btn_check:
			CheckPhone();
			break;
		case R.id.btn_registered:
			UpdatePwd();
			break;
		default:
			break;
		}
	}

	private void CheckPhone() {
		String phone = et_phone.getText().toString();
		// An empty field gets one toast. A non-empty field must be exactly 11 characters long, and
		// its characters are not checked.
		if (!phone.equals("") && !phone.equals(null)) {
			if (phone.length() != 11) {
				ShowToast("请输入正确电话号码！");
			} else {
					// 发送短信
					    HashMap<String, String> map = new HashMap<String, String>();
						map.put("mobile", phone);
						map.put("smsType", "reg");
						// getSign is handed the map while it holds only mobile and smsType, so the
						// sign entry is put last.
						map.put("sign", MD5KEY.getSign(map));
						// myDialog is not declared here and comes from BaseActivity; a new dialog
						// replaces it on each call, and both callbacks dismiss that one.
						myDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
						myDialog.setMessage("正在发送短信");
						myDialog.setCanceledOnTouchOutside(false);
						myDialog.show();
						OkHttpClientManager.postAsyn(HttpURL.HTTP_SENDSMS, map, new BaseActivity.MyResultCallback<LoginInfo>() {

							@Override
							public void onError(Request request, Exception e) {
								myDialog.dismiss();
								ShowToast("发送错误!");
							}

							@Override
							public void onResponse(LoginInfo response) {
								myDialog.dismiss();
								// On code 0 the button is disabled and greyed, and min is set to
								// 30 before a new thread starts. The thread then posts 30, 29, …,
								// 0, one value per second, which is 31 messages over about 31
								// seconds.
								if (response.getCode() == 0) {
									ShowToast("发送成功");
									btn_check.setEnabled(false);
									btn_check.setBackgroundColor(Color
											.parseColor("#DCDCDC"));
									min = 30;
                                    ischeck = true;
									mThread = new Thread(mRunnable);
									mThread.start();
								} else {
									ShowToast("发送失败:"+response.getMessage());
								}
							}
						});
				
			}
		} else {
			ShowToast("请输入电话号码！");
		}
	}

	/**
	 * Background tick: it sleeps first, then posts the current value. Views change only through
	 * mHandler on the main thread. The loop ends once it has posted 0.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// 每隔1s更新一次
				do {
					Thread.sleep(1000);
					Message msg = new Message();
					// The int is autoboxed into an Integer, which handleMessage unboxes back.
					msg.obj = min;
					mHandler.sendMessage(msg);
					// The value is decremented after posting, so the first value shown is 30 and
					// the last is 0. After 0 is posted, min drops to -1 and the loop exits.
					min--;
				} while (min >= 0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The handler is created without a Looper argument while the activity is being constructed, so
	 * it binds to that thread's Looper, which lets handleMessage update views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				int m = (Integer) msg.obj;
				// At 1 the flag is cleared. At 0 the button gets back its enabled state,
				// label and drawable. Any other value shows the seconds left, e.g. 12 gives
				// "12S后可发送".
				if (m == 1) {
					btn_check.setText(msg.obj + "S后可发送");
					ischeck = false;
				} else if (m == 0) {
					btn_check.setEnabled(true);
					btn_check.setText("发送验证码");
					// This drawable replaces the grey background colour that was set when the send
					// succeeded.
					btn_check.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.yanzhengma_seleter));
				} else {
					btn_check.setText(msg.obj + "S后可发送");
				}
			}
		}
	};

	private void UpdatePwd() {
		String phone = et_phone.getText().toString();
		// Checks run in this order: phone empty, phone length 11, code empty, code length 6,
		// password empty, password length 6–15 inclusive. The first failure shows its toast and
		// stops, so a 5-character password fails, 15 characters pass and 16 fail.
		if (!phone.equals("") && !phone.equals(null)) {
			if (phone.length() != 11) {
				ShowToast("请输入正确电话号码！");
			} else {
				String check_code = et_check_code.getText().toString();
				if (!check_code.equals("") && !check_code.equals(null)) {
					if (check_code.length() != 6) {
						ShowToast("请输入正确验证码！");
					} else {
						String pwd = et_pwd.getText().toString();
						if (!pwd.equals("") && !pwd.equals(null)) {
							if (pwd.length() < 6 || pwd.length() > 15) {
								ShowToast("密码长度必须为6-15位！");
							} else {
								// 修改密码
								isNetWork = checkNetWorkShowLog(UpdatePwdActivty.this);
								if (isNetWork) {
									HashMap<String, String> map = new HashMap<String, String>();
									// The user id comes from Config; the number is the typed one,
									// to which CheckPhone sent the code.
									map.put("userId", Config.LOGINKEY);
									map.put("mobile", phone);
									map.put("verifyCode", check_code);
									map.put("password", pwd);
									// The sign is added after userId, mobile, verifyCode and
									// password are in the map.
									map.put("sign", MD5KEY.getSign(map));
									myDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
									myDialog.setMessage("正在修改");
									myDialog.setCanceledOnTouchOutside(false);
									myDialog.show();
									OkHttpClientManager.postAsyn(HttpURL.HTTP_UPDATEPWD, map, new BaseActivity.MyResultCallback<LoginInfo>() {

										@Override
										public void onError(Request request,
												Exception e) {
											myDialog.dismiss();
											ShowToast("修改错误");
										}

										@Override
										public void onResponse(LoginInfo response) {
											myDialog.dismiss();
											// Only code 0 closes the screen. On any other code it
											// stays open with the typed values kept, so the user
											// can resubmit.
											if (response.getCode() == 0) {
												ShowToast("修改成功");
												finish();
											} else {
												ShowToast("修改失败："+response.getMessage());
											}
										}
									});
								}
							}
						} else {
							ShowToast("请输入密码！");
						}
					}
				} else {
					ShowToast("请输入验证码！");
				}
			}
		} else {
			ShowToast("请输入电话号码！");
		}
	}
}
