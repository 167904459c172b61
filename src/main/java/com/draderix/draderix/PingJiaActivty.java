/*
 * Rates and comments on an order. It reads orderId and carId from the launching intent, and on the
 * confirm tap posts them to the comment endpoint with the star count, the comment text and
 * Config.LOGINKEY as userId. A progress dialog that outside touches don't dismiss stays up until
 * either callback closes it. The outcome is shown only as a toast, and the screen stays open after
 * success.
 */
package com.draderix.draderix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.draderix.base.BaseActivity;
import com.draderix.model.LoginInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.Config;
import com.draderix.util.HttpURL;
import com.draderix.util.MD5KEY;
import com.squareup.okhttp.Request;

import java.util.HashMap;

/**
 * 评价页面
 */
public class PingJiaActivty extends BaseActivity implements View.OnClickListener {
	private RelativeLayout lay_back, r_lay_ok;
	private RatingBar ratingbar;
	private EditText et_comment;
	private Intent mIntent;
	/**
	 * Taken from intent extras in onCreate and sent as given; getStringExtra returns null when the
	 * extra is absent.
	 */
	private String orderId, carId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinjia);
		mIntent = getIntent();
		orderId = mIntent.getStringExtra("orderId");
		carId = mIntent.getStringExtra("carId");
		initview();
	}

	private void initview() {
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);

		lay_back = (RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		r_lay_ok = (RelativeLayout) findViewById(R.id.r_lay_ok);
		r_lay_ok.setOnClickListener(this);

		et_comment = (EditText) findViewById(R.id.et_comment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.r_lay_ok:
			AddComment();
			break;

		default:
			break;
		}
	}

	/**
	 * 评论
	 * */
	private void AddComment() {
		String comment = et_comment.getText().toString();
		// The rating is truncated to an int before sending, so 3.5 stars goes out as "3".
		String star = (int) ratingbar.getRating() + "";
		// An empty comment stops the request with a toast. The rating is not checked, so 0 stars
		// is sent as "0".
		if (comment.equals("") || TextUtils.isEmpty(comment)) {
			ShowToast("请输入评论");
		} else {
			if (checkNetWorkShowLog(this)) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("orderId", orderId);
				map.put("carId", carId);
				map.put("userId", Config.LOGINKEY);
				map.put("star", star);
				map.put("content", comment);
				// getSign receives the map as it is filled at this point, so any field put after
				// this line would not be part of what it sees.
				map.put("sign", MD5KEY.getSign(map));
				myDialog = new ProgressDialog(this,
						ProgressDialog.THEME_HOLO_LIGHT);
				myDialog.setMessage("正在评价");
				myDialog.setCanceledOnTouchOutside(false);
				myDialog.show();
				OkHttpClientManager.postAsyn(HttpURL.HTTP_ORDERCOMMENT, map,
						new MyResultCallback<LoginInfo>() {

							@Override
							public void onError(Request request, Exception e) {
								ShowToast("评论错误");
								myDialog.dismiss();
							}

							@Override
							public void onResponse(LoginInfo response) {
								myDialog.dismiss();
								// A code of 0 counts as success; any other code shows the server's
								// message after the prefix.
								if (response.getCode() == 0) {
									ShowToast("评论成功");
								} else {
									ShowToast("评论失败：" + response.getMessage());
								}
							}
						});
			}
		}
	}

}
