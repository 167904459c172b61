package com.draderix.draderix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.draderix.base.BaseActivity;
import com.draderix.model.VersionInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.Config;
import com.draderix.util.DownLoadManager;
import com.draderix.util.HttpURL;
import com.draderix.util.MD5KEY;
import com.draderix.util.VersionUpdate;
import com.draderix.view.MyCustomDialog;
import com.draderix.view.MyVersionDialog;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.HashMap;

/** 
 * @Description: 关于我们 
 */

public class GYWMActivty extends BaseActivity implements View.OnClickListener {

	private RelativeLayout lay_back, r_lay_yijianfankui, r_lay_version,
			r_lay_banquan, r_lay_user_protocol;
	MyCustomDialog mCustomDialog;
	MyVersionDialog mVersionDialog;
	/**
	 * Static, set by CheckVersion before a dialog appears, and read later by the download thread.
	 */
	private static String downurl = "";
	/**
	 * Static and shared by downLoadApk, its worker thread and mHandler, which dismisses it on
	 * failure.
	 */
	private static ProgressDialog pd;
	/**
	 * Created with the no-argument constructor during activity construction, so it runs on the
	 * main thread and may show toasts and dismiss dialogs.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Only what = 1, sent by the download thread on any exception, is handled; other
			// messages are ignored.
			if (msg.what == 1) {
				ShowToast("下载错误");
				pd.dismiss();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanyuwomen);
		initview();
	}

	private void initview() {
		lay_back = (RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		r_lay_yijianfankui = (RelativeLayout) findViewById(R.id.r_lay_yijianfankui);
		r_lay_yijianfankui.setOnClickListener(this);
		r_lay_version = (RelativeLayout) findViewById(R.id.r_lay_version);
		r_lay_version.setOnClickListener(this);
		r_lay_banquan = (RelativeLayout) findViewById(R.id.r_lay_banquan);
		r_lay_banquan.setOnClickListener(this);
		r_lay_user_protocol=(RelativeLayout) findViewById(R.id.r_lay_protocol);
		r_lay_user_protocol.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			GYWMActivty.this.finish();
			break;
		case R.id.r_lay_version:
			CheckVersion();
			break;
		case R.id.r_lay_yijianfankui:
			Intent mIntent = new Intent(GYWMActivty.this, YJFKActivty.class);
			startActivity(mIntent);
			break;
		case R.id.r_lay_banquan:
			Intent mIntent2 = new Intent(GYWMActivty.this, BanQuanActivty.class);
			startActivity(mIntent2);
			break;
		case R.id.r_lay_protocol:
			Intent mIntent3=new Intent(GYWMActivty.this, UserProtocolActivty.class);
			startActivity(mIntent3);
			break;
		}
	}

	private void CheckVersion() {
		if (checkNetWorkShowLog(this)) {
			// The map holds appid and version only for computing the sign; the same values are
			// also written into the query string.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("appid", Config.ANDROID_APPID);
			map.put("version", VersionUpdate.getVerCode(GYWMActivty.this));
			// The URL takes the form base?appid=..&version=..&sign=.., with the version code read
			// from the installed app.
			String HTTP_VRTSIONCHECK = HttpURL.HTTP_VERSION + "?appid="
					+ Config.ANDROID_APPID + "&version="
					+ VersionUpdate.getVerCode(GYWMActivty.this) + "&sign="
					+ MD5KEY.getSign(map);

			// Shown before the request starts; every callback path dismisses it first.
			myDialog = new ProgressDialog(GYWMActivty.this,
					ProgressDialog.THEME_HOLO_LIGHT);
			myDialog.setMessage("正在查询版本...");
			myDialog.show();
			myDialog.setCanceledOnTouchOutside(false);
			OkHttpClientManager.getAsyn(HTTP_VRTSIONCHECK,
					new MyResultCallback<VersionInfo>() {
						@Override
						public void onError(Request request, Exception e) {
							myDialog.dismiss();
							ShowToast("检查错误");
						}

						@Override
						public void onResponse(VersionInfo response) {
							myDialog.dismiss();
							if (response.getCode() == 0) {
								// Flag 0 means already up to date, 1 optional and 2 forced. Any
								// other flag value shows nothing after the dialog closes.
								if (response.getData().getUpdate() == 0) {
									ShowToast("当前已是最新版本");
								} else if (response.getData().getUpdate() == 1) {
									// 普通安装
									downurl = response.getData().getDownurl();
									mCustomDialog = new MyCustomDialog(
											GYWMActivty.this, response.getData()
													.getText(),
											R.style.Mydialog_style,
											new MyCustomDialog.OnCustomDialogListener() {

												@Override
												public void onClick(View view) {
													switch (view.getId()) {
													// Cancelling just closes the dialog; downurl stays
													// set, but nothing is downloaded.
													case R.id.btn_false:
														mCustomDialog.dismiss();
														break;
													case R.id.btn_true:
														mCustomDialog.dismiss();
														downLoadApk();
														break;
													}
												}
											});
									mCustomDialog.show();
									mCustomDialog.setCanceledOnTouchOutside(false);
								} else if (response.getData().getUpdate() == 2) {
									// 强制安装
									downurl = response.getData().getDownurl();
									// The forced dialog reacts only to the confirm button, and
									// touches outside do not close it.
									mVersionDialog = new MyVersionDialog(
											GYWMActivty.this, response.getData()
													.getText(),
											R.style.Mydialog_style,
											new MyVersionDialog.OnVersionDialogListener() {

												@Override
												public void onClick(View view) {
													switch (view.getId()) {
													case R.id.btn_true:
														mVersionDialog
																.dismiss();
														downLoadApk();
														break;
													}
												}
											});
									mVersionDialog.show();
									mVersionDialog
											.setCanceledOnTouchOutside(false);
								}
							} else {
								ShowToast("检查失败:" + response.getMessage());
							}
						}
					});
		}
	}

	protected void downLoadApk() {
		// Horizontal style lets the bar show progress; the same dialog is handed to the download
		// helper.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		// The download runs off the main thread because network I/O is not allowed there.
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(downurl, pd);
					// Waits three seconds after the download before the installer is started.
					sleep(3000);
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					// Any exception from the download, the sleep or the install goes to mHandler
					// as what = 1. The handler shows the error toast and closes the progress
					// dialog.
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 安装apk
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
}
