/*
 * Collects the owner name, phone number and address for the car being added. The address arrives
 * either as the result of SelectCarAddressActivty (extra "ars") or through an "address" broadcast
 * (extra "addre"); both write it into txt_address. On confirm, the input is checked, name and
 * phone go into static Config fields, and the address is broadcast as "addressinfo" before the
 * screen closes.
 */
package com.draderix.draderix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderix.base.BaseActivity;
import com.draderix.util.Config;

// 添加车辆联系人信息
public class AddCarUserActivty extends BaseActivity implements OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcaruser);
		initview();
		RegisteredBroadCast();
		// Clears the shared Config address each time this screen is created.
		Config.Add_AddRess="";  
	}

	private LinearLayout lay_back;

	private RelativeLayout r_lay__selectaddress;
	private TextView txt_address;
	private EditText et_name;
	private EditText et_phone;
	private TextView txt_ok;

	private void initview() {
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);

		r_lay__selectaddress = (RelativeLayout) findViewById(R.id.r_lay__selectaddress);
		r_lay__selectaddress.setOnClickListener(this);
		txt_address = (TextView) findViewById(R.id.txt_address);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		txt_ok = (TextView) findViewById(R.id.txt_ok);
		txt_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.txt_ok:
			AddUser();
			break;
		case R.id.r_lay__selectaddress:
			Intent mm = new Intent(getApplicationContext(),
					SelectCarAddressActivty.class);
			// onActivityResult does not check this 4444 code, so any OK result that carries extras
			// updates the address text.
			startActivityForResult(mm, 4444);
			break;
		}
	}

	public class ReceiveBroadCast extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("address")) {
				txt_address.setText(intent.getStringExtra("addre"));
			}
		}
	}

	private ReceiveBroadCast receiveBroadCast;

	private void RegisteredBroadCast() {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("address");
		registerReceiver(receiveBroadCast, filter);
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) { // 此处的 RESULT_OK 是系统自定义得一个常量
			if (data == null) {
				return;
			} else {
				Bundle b = data.getExtras(); // data为地址选择页回传的Intent
				txt_address.setText(b.getString("ars"));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiveBroadCast);
	}

	private String addre; // 地址
	/**
	 * 0 添加车联系人信息
	 */
	private void AddUser() {
		String name = et_name.getText().toString();
		String telephone = et_phone.getText().toString();
		addre = txt_address.getText().toString();
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(telephone)) {
			// Only the length is checked: 10 characters are rejected, while 11 or more pass
			// whatever they contain.
			if (telephone.length() < 11) {
				ShowToast("请输入正确的电话号码");
			} else if (addre.equals("请选择小区/写字楼车库地址")) {
				ShowToast("请选择地址");
			} else {
				Config.ADD_Owner=name;
				Config.ADD_TelePhone=telephone;
				// 广播发送地址信息
				Intent mIntent=new Intent();
				mIntent.setAction("addressinfo");
				// setPackage keeps the broadcast inside this app.
				mIntent.setPackage(getPackageName());
				mIntent.putExtra("addreinfo", addre);
				sendBroadcast(mIntent);
				finish();
			}
		} else {
			ShowToast("请输入完整的信息");
		}
	}
}
