/*
 * Binds a third-party account, identified by the thirdId extra, to a phone number verified by SMS.
 * The check button sends the code and starts the same 30-second countdown thread and handler pair
 * as the password screen. The bind button posts the phone, thirdId and code. A successful bind
 * response is followed by a chat login with the returned hx credentials. Only when that login
 * succeeds are the user fields copied into Config and DRADERIXApplication, a "loginexit" broadcast
 * sent and the screen closed.
 */
package com.draderix.draderix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.draderix.application.DRADERIXApplication;
import com.draderix.base.BaseActivity;
import com.draderix.model.LoginInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.Config;
import com.draderix.util.HttpURL;
import com.draderix.util.MD5KEY;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class ThirdBindActivty extends BaseActivity implements View.OnClickListener {
	private LinearLayout lay_back;
	private Button btn_check;
	private EditText et_phone, et_check_code;
	private Button btn_registered;// 注册按钮
	/**
	 * Holds the bind response so the chat login callback, which runs later, can read the user
	 * fields from it.
	 */
	private LoginInfo mLoginInfo;
	private boolean isNetWork;
	/**
	 * Read from the intent with a default of 0, so a missing extra is sent to the server as "0".
	 */
	private int thirdId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thirdbind);
		initview();
		Intent it = getIntent();
		// thirdId is read only in ThirdBind, after a click, so setting it after initview still
		// precedes any use.
		thirdId = it.getIntExtra("thirdId", 0);
	}

	private void initview() {
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		btn_check = (Button) findViewById(R.id.btn_check);
		btn_check.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_check_code = (EditText) findViewById(R.id.et_check_code);
		btn_registered = (Button) findViewById(R.id.btn_registered);
		btn_registered.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id: back closes the screen, check sends the SMS code, bind submits
		// the binding.
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.btn_check:
			CheckPhone();
			break;
		case R.id.btn_registered:
			ThirdBind();
			break;
		default:
			break;

		}
	}

	private void CheckPhone() {

		// Connectivity is checked before field validation here; when it fails the method returns
		// without a toast of its own.
		if (!checkNetWorkShowLog(this)) {

			return;
		}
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
		// The sign is computed before its own key is added, so it covers mobile and smsType.
		map.put("sign", MD5KEY.getSign(map));

		myDialog = new ProgressDialog(ThirdBindActivty.this,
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
							btn_check.setEnabled(false);
							btn_check.setBackgroundColor(Color
									.parseColor("#DCDCDC"));
							// Sets the shared countdown start before launching the worker; the
							// send button stays disabled until the handler receives 0.
							min = 30;
							ischeck = true;
							mThread = new Thread(mRunnable);
							mThread.start();
						} else {
							ShowToast("\u53d1\u9001\u5931\u8d25:"
									+ response.getMessage());
						}
					}

				});

	}

	private void ThirdBind() {

		if (!checkNetWorkShowLog(this)) {
			return;
		}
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
		// The code must be exactly 6 characters; for example, 12345 is rejected here and no
		// request is made.
		if (check_code.length() != 6) {

			ShowToast("\u9a8c\u8bc1\u7801\u9519\u8bef");
			return;
		}
		// The dialog is shown before the map is built and stays up through both the bind request
		// and the chat login. Each path that ends the flow dismisses it.
		myDialog = new ProgressDialog(ThirdBindActivty.this,
				ProgressDialog.THEME_HOLO_LIGHT);
		myDialog.setMessage("\u6b63\u5728\u7ed1\u5b9a");
		myDialog.setCanceledOnTouchOutside(false);

		myDialog.show();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		// thirdId is converted to text because the map holds only strings; it is signed along with
		// mobile and verifyCode.
		map.put("thirdId", String.valueOf(thirdId));
		map.put("verifyCode", check_code);
		map.put("sign", MD5KEY.getSign(map));
		OkHttpClientManager.postAsyn(HttpURL.HTTP_THIRDBIND, map,
				new MyResultCallback<LoginInfo>() {

					@Override
					public void onError(Request request, Exception e) {

						myDialog.dismiss();
						ShowToast("\u7cfb\u7edf\u9519\u8bef");
					}

					@Override
					public void onResponse(LoginInfo response) {
						// On code 0 the dialog is left open, and the chat login result decides
						// whether the user ends up logged in.
						if (response.getCode() == 0) {
							mLoginInfo = response;

							// The login uses the hx username and password from the response's
							// user. If it fails, no Config values are written and the screen stays
							// open.
							EMChatManager.getInstance().login(
									mLoginInfo.getUser().getHx_username(),
									mLoginInfo.getUser().getHx_password(), new EMCallBack() {
										@Override
										public void onSuccess() {
											myDialog.dismiss();
												// Config holds the session values in memory, and the
												// DRADERIXApplication setters below receive the same
												// values. Set both together so they stay equal.
												Config.LOGINKEY = mLoginInfo
														.getUser().getUserId(); // userId
												Config.NICKNAME = mLoginInfo
													.getUser().getNickname(); // 昵称
												Config.MOBILE = mLoginInfo
													.getUser().getMobile(); // 手机号
												Config.HEADIMG = mLoginInfo
													.getUser().getHeadImgUrl(); // 头像ｕｒｌ地址
												Config.RENTER = mLoginInfo
													.getUser().getRenter();
												Config.CAROWNER = mLoginInfo
													.getUser().getCarOwner();
												// The application setters receive the values just
												// placed in Config, so both places hold the same six
												// values.
												DRADERIXApplication.SetRenter(Config.RENTER);
												DRADERIXApplication.SetCarOwner(Config.CAROWNER);
												DRADERIXApplication.SetLoginKey(Config.LOGINKEY);
												DRADERIXApplication.SetNickName(Config.NICKNAME);
												DRADERIXApplication.SetMobiley(Config.MOBILE);
												DRADERIXApplication.SetHeadImg(Config.HEADIMG);
											ShowToast("\u767b\u9646\u6210\u529f");
											// The "loginexit" broadcast is sent only after the
											// session values are stored, and the screen finishes
											// afterwards.
											Intent mIntent = new Intent();
											mIntent.setAction("loginexit");
											sendBroadcast(mIntent);
											finish();
										}
										@Override
										public void onProgress(int arg0, String arg1) {

										}
										@Override
										public void onError(int arg0, String arg1) {
											myDialog.dismiss();
											ShowToast("\u7ed1\u5b9a\u5931\u8d25");
										}
									});
								

						} else {
							myDialog.dismiss();
							ShowToast("\u7ed1\u5b9a\u5931\u8d25\uff1a"
									+ response.getMessage());
						}
					}

				});

	}

	private boolean ischeck = false;
	/**
	 * Same countdown as on the password screen. With min = 30 it posts 30 down to 1 once a second,
	 * then a final 0, and stops.
	 */
	Runnable mRunnable = new Runnable() {
		public void run() {
			try {
				// Because the loop sleeps before the first post, the label first changes one
				// second after the send succeeds.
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
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				int m = (Integer) msg.obj;
				// ischeck is cleared at 1; the worker's last message, 0, restores the send
				// button.
				if (m == 1) {
					btn_check.setText(msg.obj + "S\u540e\u53ef\u53d1\u9001");
					ischeck = false;
				} else if (m == 0) {
					btn_check.setEnabled(true);
					btn_check.setText("\u53d1\u9001\u9a8c\u8bc1\u7801");
					btn_check.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.yanzhengma_seleter));
				} else {
					// Counts 30 down to 2 only update the label text.
					btn_check.setText(msg.obj + "S\u540e\u53ef\u53d1\u9001");
				}

			}
		}
	};
	private int min;
	private Thread mThread;

}
