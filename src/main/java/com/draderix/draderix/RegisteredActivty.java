/*
 * Registers an account by phone number. The send-code button posts the phone with smsType "reg" to
 * the SMS endpoint; on success it starts a worker thread that counts down through mHandler, which
 * updates the button on the main thread and re-enables it at 0. The register button checks the
 * phone, the verification code, the password and the terms toggle in that order, then posts
 * mobile, verifyCode and password with a sign, and closes the screen on success. Each request
 * shows a progress dialog that both callbacks dismiss.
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
import com.draderix.util.HttpURL;
import com.draderix.util.MD5KEY;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class RegisteredActivty extends BaseActivity implements View.OnClickListener {
	private Button btn_check, btn_check_yinsi, btn_registered;
	private RelativeLayout lay_back;
	private EditText et_phone, et_check_code, et_pwd;
	private boolean ischeck = false;
	private boolean isNetWork;
	/**
	 * Seconds left in the countdown. The response callback sets it to 30 and the worker thread
	 * decrements it; the handler gets each value as a boxed copy in Message.obj rather than
	 * reading this field.
	 */
	private int min;
	private Thread mThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registered);
		initView();
	}

	private void initView() {
		lay_back = (RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		btn_check = (Button) findViewById(R.id.btn_check);
		btn_check.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_check_yinsi = (Button) findViewById(R.id.btn_check_yinsi);
		btn_check_yinsi.setOnClickListener(this);
		// The terms toggle starts selected, so registration passes the terms check unless the user
		// taps it off.
		btn_check_yinsi.setSelected(true);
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
		case R.id.btn_check_yinsi:
			// Each tap flips the selected state, and Registered reads that state as agreement to
			// the terms.
			if (btn_check_yinsi.isSelected()) {
				btn_check_yinsi.setSelected(false);
			} else {
				btn_check_yinsi.setSelected(true);
			}
			break;
		case R.id.btn_registered:
			Registered();
			break;
		default:
			break;
		}
	}

	private void CheckPhone() {
		if (checkNetWorkShowLog(this)) {
			String phone = et_phone.getText().toString();
			if (phone.equals("") || phone.equals(null)) {
				ShowToast("请输入电话号码！");
			} else if (phone.length() != 11) {
				ShowToast("请输入正确电话号码！");
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mobile", phone);
				map.put("smsType", "reg");
				map.put("sign", MD5KEY.getSign(map));
				myDialog = new ProgressDialog(this,
						ProgressDialog.THEME_HOLO_LIGHT);
				myDialog.setMessage("正在发送短信");
				myDialog.setCanceledOnTouchOutside(false);
				myDialog.show();
				OkHttpClientManager.postAsyn(HttpURL.HTTP_SENDSMS, map,
						new MyResultCallback<LoginInfo>() {

							@Override
							public void onError(Request request, Exception e) {
								myDialog.dismiss();
								ShowToast("发送错误!");
							}

							@Override
							public void onResponse(LoginInfo response) {
								myDialog.dismiss();
								if (response.getCode() == 0) {
									ShowToast("发送成功");
									// The button is disabled and turned flat grey before the
									// countdown starts, so it cannot fire a second SMS request.
									// Only the handler's 0 message re-enables it.
									btn_check.setEnabled(false);
									btn_check.setBackgroundColor(Color
											.parseColor("#DCDCDC"));
									// Starting at 30 gives 31 messages, counting from 30 down to
									// 0, one per second.
									min = 30;
									ischeck = true;
									mThread = new Thread(mRunnable);
									mThread.start();
								} else {
									ShowToast("发送失败：" + response.getMessage());
								}
							}
						});
			}
		}
	}

	/**
	 * 每秒发送一次剩余秒数，用于验证码按钮倒计时
	 * */
	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				// Each pass sleeps before it sends, so the first message arrives one second after
				// start and carries 30. The thread sends min and then decrements it, and stops
				// once it has sent 0.
				do {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.obj = min;
					mHandler.sendMessage(msg);
					min--;
				} while (min >= 0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * The Handler is created with the activity on the main thread, so messages that mThread sends
	 * are handled there, where changing btn_check is allowed.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				// This local min is a snapshot of the value sent. For example, 12 shows "12S后可发送".
				int min = (Integer) msg.obj;
				// At 1 the handler clears ischeck. Only the worker's last message, carrying 0,
				// re-enables the button and restores its text and background.
				if (min == 1) {
					btn_check.setText(msg.obj + "S后可重新发送");
					ischeck = false;
				} else if (min == 0) {
					btn_check.setEnabled(true);
					btn_check.setText("发送验证码");
					// The selector drawable restored here replaces the flat grey colour set when
					// the countdown began.
					btn_check.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.yanzhengma_seleter));
				} else {
					btn_check.setText(msg.obj + "S后可发送");
				}
			}
		}
	};

	/**
	 * Validation stops at the first failing field and shows its toast, so the network is used only
	 * when all checks pass.
	 */
	private void Registered() {
		if (checkNetWorkShowLog(this)) {
			String phone = et_phone.getText().toString();
			if (phone.equals("") || phone.equals(null)) {
				ShowToast("请输入电话号码！");
			} else if (phone.length() != 11) {
				ShowToast("请输入正确电话号码！");
			} else {
				String check_code = et_check_code.getText().toString();
				if (check_code.equals("") || check_code.equals(null)) {
					ShowToast("请输入验证码！");
				} else if (check_code.length() != 6) {
					ShowToast("验证码错误");
				} else {
					String pwd = et_pwd.getText().toString();
					if (pwd.equals("") || pwd.equals(null)) {
						ShowToast("请输入密码！");
					} else if (pwd.length() < 6 || pwd.length() > 15) {
						ShowToast("密码长度必须为6-15位！");
					} else {
						if (!btn_check_yinsi.isSelected()) {
							ShowToast("请阅读《安易得使用条款/隐私条约》！");
						} else {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("mobile", phone);
							map.put("verifyCode", check_code);
							map.put("password", pwd);
							// getSign sees only the three fields put above, because the sign is
							// added last.
							map.put("sign", MD5KEY.getSign(map));
							myDialog = new ProgressDialog(this,
									ProgressDialog.THEME_HOLO_LIGHT);
							myDialog.setMessage("正在注册");
							myDialog.setCanceledOnTouchOutside(false);
							myDialog.show();
							OkHttpClientManager.postAsyn(
									HttpURL.HTTP_REGISTERED, map,
									new MyResultCallback<LoginInfo>() {

										@Override
										public void onError(Request request,
												Exception e) {
											myDialog.dismiss();
											ShowToast("注册错误");
										}

										@Override
										public void onResponse(LoginInfo response) {
											myDialog.dismiss();
											if (response.getCode() == 0) {
												ShowToast("注册成功");
												// On success the screen closes. On failure it stays
												// open with the entered values kept for another try.
												finish();
											} else {
												ShowToast("注册失败："
														+ response.getMessage());
											}
										}

									});
						}
					}
				}
			}
		}
	}
}
