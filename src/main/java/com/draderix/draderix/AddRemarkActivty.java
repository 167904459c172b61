/*
 * Final step of adding a car: takes a free-text description, then posts every car field that
 * earlier screens left in static Config fields, signed via MD5KEY.getSign, to HttpURL.HTTP_CARATE.
 * A progress dialog blocks input until the asynchronous reply arrives. On response code 0 it
 * broadcasts "addexit", which AddCarPicActivty listens for, so the earlier screens close, and then
 * it finishes itself; otherwise the server message is shown and the screen stays open.
 */
package com.draderix.draderix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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

public class AddRemarkActivty extends BaseActivity implements OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcarremark);
		initview();
	}

	private RelativeLayout lay_back;

	private EditText et_remark;
	private RelativeLayout r_lay_ok;

	private void initview() {
		lay_back = (RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);

		et_remark = (EditText) findViewById(R.id.et_remark);
		r_lay_ok = (RelativeLayout) findViewById(R.id.r_lay_ok);
		r_lay_ok.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.r_lay_ok:
			AddCar();
			break;
		}
	}

	private void AddCar() {
		Config.ADD_CarDesc = et_remark.getText().toString();
		// Text made only of spaces passes this check.
		if(Config.ADD_CarDesc.equals("")||TextUtils.isEmpty(Config.ADD_CarDesc)){
			ShowToast("写点说明吧...");
		}else{
			// The dialog ignores outside touches and is dismissed in both the error and the
			// response callbacks.
			myDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
			myDialog.setMessage("正在提交");
			myDialog.setCanceledOnTouchOutside(false);
			myDialog.show();

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", Config.LOGINKEY);
			map.put("specId", Config.SpecID);
			map.put("address", Config.Add_AddRess);// 添加车辆联系人信息改
			map.put("lng", Config.ADD_LNG);// 添加车辆联系人信息改
			map.put("lat", Config.ADD_LAT);// 添加车辆联系人信息改
			map.put("plateNo", Config.ADD_PlateNo);
			map.put("transmission", Config.ADD_Transmission);
			map.put("displacement", Config.ADD_Displacement);
			map.put("owner", Config.ADD_Owner);// 添加车辆联系人信息改
			map.put("telephone", Config.ADD_TelePhone);// 添加车辆联系人信息改
			map.put("deposit", Config.ADD_Deposit);
			map.put("rent", Config.ADD_Rent);
			map.put("startDate", Config.ADD_StartDate);
			map.put("expectLease", Config.ADD_ExpectLease);
			map.put("registerYear", Config.ADD_RegisterYear);
			map.put("odometer", Config.ADD_Odometer);
			map.put("drivingLicenseImg1", Config.ADD_DrivingLicenseImg1);
			map.put("drivingLicenseImg2", Config.ADD_DrivingLicenseImg2);
			map.put("compulsoryInsuranceImg1",
					Config.ADD_CompulsoryInsuranceImg1);
			map.put("compulsoryInsuranceImg2",
					Config.ADD_CompulsoryInsuranceImg2);
			map.put("commercialInsuranceImg1", Config.ADD_CommercialInsuranceImg1);
			map.put("commercialInsuranceImg2", Config.ADD_CommercialInsuranceImg2);
			map.put("carInitImg1", Config.ADD_CarInitImg1);
			map.put("carInitImg2", Config.ADD_CarInitImg2);
			map.put("carInitImg3", Config.ADD_CarInitImg3);
			map.put("carInitImg4", Config.ADD_CarInitImg4);
			map.put("carConfig", Config.ADD_CarConfig);
			map.put("carDesc", Config.ADD_CarDesc);
			map.put("seat", Config.ADD_Seat);
			map.put("city", Config.ADD_City);
			map.put("district", Config.ADD_District);
			map.put("leastTime", Config.ADD_LEASTTIME);
			// The hxusername value is the stored mobile number with "hx" appended.
			map.put("hxusername", Config.MOBILE + "hx");
			map.put("nickname", Config.NICKNAME);
			// The signature is computed from the map as filled so far, so it must stay the last
			// put; any field added after it would not be covered by the signature.
			map.put("sign", MD5KEY.getSign(map));
			OkHttpClientManager.postAsyn(HttpURL.HTTP_CARATE, map,
					new MyResultCallback<LoginInfo>() {
						@Override
						public void onError(Request request, Exception e) {
							ShowToast("上传错误");
							System.out.println(">>>>>>>>>>request:" + request);
							System.out.println(">>>>>>>>>>error:" + e);
							myDialog.dismiss();
						}

						@Override
						public void onResponse(LoginInfo response) {
							myDialog.dismiss();
							// Only code 0 counts as success; any other code shows the server
							// message and leaves the screen open for another try.
							if (response.getCode() == 0) {
								ShowToast("上传成功");
								// 广播结束
								// 通知之前的Activty 结束
								Intent mIntent=new Intent();
								mIntent.setAction("addexit");
								// Restricted to this app's package, so only the app's own
								// receivers, such as the one in AddCarPicActivty, get the exit
								// signal.
								mIntent.setPackage(getPackageName());
								sendBroadcast(mIntent);
								finish();
							} else {
								ShowToast("上传失败:" + response.getMessage());
							}
						}
					});
		}
	}
}
