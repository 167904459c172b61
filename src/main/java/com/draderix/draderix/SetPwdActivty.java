/*
 * Resets an account password in two steps. The check button validates the phone field and posts an
 * SMS request. The reset button validates the phone, a 6-character code and a 6–15 character
 * password, then posts them to the reset endpoint. A successful SMS send disables the check button
 * and starts a worker thread running mRunnable, which posts the shared min field to mHandler once
 * a second while decrementing it; mHandler runs on the main thread, rewrites the button label and
 * re-enables the button at 0. A successful reset closes the screen.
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
import com.draderix.util.CommonUtils;
import com.draderix.util.HttpURL;
import com.draderix.util.MD5KEY;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class SetPwdActivty extends BaseActivity implements View.OnClickListener {
	private RelativeLayout lay_back;
	private Button btn_check;
	private EditText et_phone, et_pwd, et_check_code;
	private Button btn_registered;// 注册按钮

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpwd);
		initView();
	}

	/**
	 * Routes clicks from the back, check and reset views to onClick; et_pwd gets no listener
	 * because it is only read when reset is pressed.
	 */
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
		// Dispatches by view id: back closes the screen, check sends the SMS code, reset submits
		// the new password.
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.btn_check:
			CheckPhone();
			break;
		case R.id.btn_registered:
			ResetPwd();
			break;
		default:
			break;
		}

	}

	/**
	 * An empty phone, or one that is not exactly 11 characters, is rejected with a toast before
	 * any dialog or request, so a 10-digit entry such as 1381234567 never reaches the server.
	 */
	private void CheckPhone() {
		String phone = et_phone.getText().toString();
		if (phone.equals("") || phone.equals(null)) {
		  
			ShowToast("\u8bf7\u8f93\u5165\u7535\u8bdd\u53f7\u7801\uff01");
			return;
		}
		if (phone.length() != 11) {
			
			ShowToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7535\u8bdd\u53f7\u7801\uff01");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);// 手机号
		map.put("smsType", "reg");// 短信类型：注册
		// getSign receives the map before the sign entry exists, because the argument is evaluated
		// before put runs, so the sign covers only mobile and smsType.
		map.put("sign", MD5KEY.getSign(map));

		// The dialog cannot be dismissed by touching outside, so it stays until onError or
		// onResponse calls dismiss.
		myDialog = new ProgressDialog(SetPwdActivty.this,
				ProgressDialog.THEME_HOLO_LIGHT);
		myDialog.setMessage("\u6b63\u5728\u53d1\u9001\u77ed\u4fe1");
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		OkHttpClientManager.postAsyn(HttpURL.HTTP_SENDSMS, map,
				new MyResultCallback<LoginInfo>() {

					@Override
					public void onError(Request request, Exception e) {
						myDialog.dismiss();
						ShowToast("\u53d1\u9001\u9519\u8bef!");
					}

					@Override
					public void onResponse(LoginInfo response) {
						myDialog.dismiss();
						if (response.getCode() == 0) {
							ShowToast("\u53d1\u9001\u6210\u529f");
							// Disabling the button blocks a second send, and so a second worker
							// thread, until the handler receives 0 about 31 seconds later.
							btn_check.setEnabled(false);
							btn_check.setBackgroundColor(Color
									.parseColor("#DCDCDC"));
							// The countdown starts at 30; the thread posts 30 down to 0.
							min = 30;
							ischeck = true;
							// min is shared with the worker and is set before start, so the
							// thread's first read sees 30. The loop sleeps before posting, so the
							// label first changes one second after success.
							mThread = new Thread(mRunnable);
							mThread.start();
						} else {
							ShowToast("\u53d1\u9001\u5931\u8d25:"
									+ response.getMessage());
						}
					}

				});

	}

	// 重置
	private void ResetPwd() {
		// Checks run in order: phone, then code, then password, then connectivity. The first
		// failing check shows its toast and returns, so one press shows at most one validation
		// message.
		String phone = et_phone.getText().toString();
		if (phone.equals("") || phone.equals(null)) {
			
			ShowToast("\u8bf7\u8f93\u5165\u7535\u8bdd\u53f7\u7801\uff01");
			return;
		}
		if (phone.length() != 11) {
			
			ShowToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7535\u8bdd\u53f7\u7801\uff01");
			return;
		}
		String check_code = et_check_code.getText().toString();
		if (check_code.equals("") || check_code.equals(null)) {
			
			ShowToast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801\uff01");
			return;
		}
		if (check_code.length() != 6) {
		 
			ShowToast("\u8bf7\u8f93\u5165\u6b63\u786e\u9a8c\u8bc1\u7801\uff01");
			return;
		}
		String pwd = et_pwd.getText().toString();
		if (pwd.equals("") || pwd.equals(null)) {
		 
			ShowToast("\u8bf7\u8f93\u5165\u5bc6\u7801\uff01");
		 
			return;
		}
		// The length bounds are inclusive: a 6- or 15-character password passes, while 5 or 16
		// characters is rejected.
		if (pwd.length() < 6 || pwd.length() > 15) {
		 
			ShowToast("\u5bc6\u7801\u957f\u5ea6\u5fc5\u987b\u4e3a6-15\u4f4d\uff01");
			return;
		}
		// Connectivity is checked only after every field passes, and the result is kept in
		// isNetWork.
		isNetWork = CommonUtils.checkNetWorkShowLog(this);
		if (!isNetWork) {
			// 无网络连接
			ShowToast(getString(R.string.network_tips));
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);// 手机号
		map.put("verifyCode", check_code);// 6位验证码
		map.put("password", pwd);// 密码
		// As in CheckPhone, the sign is computed over mobile, verifyCode and password only.
		map.put("sign", MD5KEY.getSign(map));

		myDialog = new ProgressDialog(SetPwdActivty.this,
				ProgressDialog.THEME_HOLO_LIGHT);
		myDialog.setMessage("\u6b63\u5728\u91cd\u7f6e");
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		OkHttpClientManager.postAsyn(HttpURL.HTTP_RESSETPWD, map,
				new MyResultCallback<LoginInfo>() {

					@Override
					public void onError(Request request, Exception e) {
						myDialog.dismiss();
						ShowToast("\u91cd\u7f6e\u9519\u8bef");
					}

					@Override
					public void onResponse(LoginInfo response) {
						myDialog.dismiss();
						if (response.getCode() == 0) {
						 
							ShowToast("\u91cd\u7f6e\u6210\u529f");
							// On code 0 the screen closes; any other code keeps it open and
							// appends the server message to the toast.
							finish();
						} else {
							ShowToast("\u91cd\u7f6e\u5931\u8d25\uff1a"
									+ response.getMessage());
						}
					}

				});
	}

	private boolean ischeck = false;
	Runnable mRunnable = new Runnable() {
		// The loop posts min, then decrements it, then tests it. Starting at 30 it posts 30, 29,
		// …, 1, 0, leaves min at -1 and ends. An interrupt during sleep ends the loop before 0 is
		// posted, so the button is not re-enabled.
		public void run() {
			try {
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
	 * Runs on the main thread. At 1 it clears ischeck. The worker posts 0 a second later and then
	 * exits. The 0 re-enables the button and restores its drawable.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message from mRunnable carries an Integer in obj, so the cast succeeds for
			// those messages.
			if (msg.obj != null) {
				int m = (Integer) msg.obj;
				if (m == 1) {
					btn_check.setText(msg.obj + "S\u540e\u53ef\u53d1\u9001");
					ischeck = false;
				} else if (m == 0) {
					btn_check.setEnabled(true);
					btn_check.setText("\u53d1\u9001\u9a8c\u8bc1\u7801");
					btn_check.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.yanzhengma_seleter));
				} else {
					// Values 30 down to 2 only refresh the label with the remaining seconds.
					btn_check.setText(msg.obj + "S\u540e\u53ef\u53d1\u9001");
				}

			}
		}
	};
	private int min;
	private Thread mThread;
	private boolean isNetWork;
}
