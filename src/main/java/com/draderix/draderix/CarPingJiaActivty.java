/*
 * Lists the comments for one car. onCreate reads the car id from the Intent and starts
 * LoadComment. LoadComment posts the same signed car-info request as the detail screen and uses
 * only the comment list from the response. A modal progress dialog covers the request, and both
 * callbacks dismiss it.
 */
package com.draderix.draderix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.draderix.adpater.CommentListAdpater;
import com.draderix.base.BaseActivity;
import com.draderix.model.CarInfoDetailInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.HttpURL;
import com.draderix.util.MD5KEY;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

/** 
 * @Description: 车辆评价 
 */

public class CarPingJiaActivty extends BaseActivity {
	private Intent mIntent;
	private String carId;
	private ListView commentlist;
	private ArrayList<CarInfoDetailInfo.commentInfo> list_comment;
	private CommentListAdpater mCommentListAdpater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpingjia);
		mIntent = getIntent();
		carId = mIntent.getStringExtra("carId");
		commentlist = (ListView) findViewById(R.id.commentlist);
		commentlist.setDivider(null);
		LoadComment();
	}

	private void LoadComment() {
		// Without a network nothing is requested and no dialog shows, so the list stays empty.
		if (checkNetWorkShowLog(this)) {
			// myDialog is not declared here; it comes from BaseActivity.
			myDialog = new ProgressDialog(CarPingJiaActivty.this,
					ProgressDialog.THEME_HOLO_LIGHT);
			myDialog.setMessage("正在加载");
			myDialog.setCanceledOnTouchOutside(false);
			myDialog.show();

			// Same parameters and signing as the detail screen: carId first, then a sign computed
			// over the map holding only carId.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("carId", carId);
			map.put("sign", MD5KEY.getSign(map));
			OkHttpClientManager.postAsyn(HttpURL.HTTP_CARINFO, map,
					new MyResultCallback<CarInfoDetailInfo>() {

						@Override
						public void onError(Request request, Exception e) {
							ShowToast("加载错误");
							myDialog.dismiss();
						}

						@Override
						public void onResponse(CarInfoDetailInfo response) {
							// Dismissed before the code check, so both success and server-error
							// paths close it.
							myDialog.dismiss();
							if (response.getCode() == 0) {
								// Code 0 replaces the adapter with a new one over the returned
								// list; the cast assumes an ArrayList.
								list_comment = (ArrayList<CarInfoDetailInfo.commentInfo>) response
										.getCommentList();
								mCommentListAdpater = new CommentListAdpater(
										CarPingJiaActivty.this, list_comment);
								commentlist.setAdapter(mCommentListAdpater);
								mCommentListAdpater.notifyDataSetChanged();
							} else {
								ShowToast("加载失败:" + response.getMessage());
							}
						}
					});
		}
	}

}
