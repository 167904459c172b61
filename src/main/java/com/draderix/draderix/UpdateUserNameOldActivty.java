/*
 * First step of changing the user name: it checks a phone number and password locally, and once
 * the network check passes it opens UpdateUserNameNewActivty. No request is made here, and the
 * typed values are not passed on.
 */
package com.draderix.draderix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderix.base.BaseActivity;

public class UpdateUserNameOldActivty extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout lay_back;
	private TextView txt_next;
	private EditText et_phone,et_pwd;
	private boolean isNetWork;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updateusernameold);
		initview();
	}

	private void initview() {
		lay_back = (RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		txt_next = (TextView) findViewById(R.id.txt_next);
		txt_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.txt_next:
			CheckUser();
			break;
		default:
			break;
		}
	}

	private void CheckUser() {
		String phone = et_phone.getText().toString();
		String pwd = et_pwd.getText().toString();
		
		// Both fields are tested for emptiness before either length is checked. For example, a
		// 5-digit phone with an empty password gets the password toast, not the phone one.
		if (!phone.equals("") && !phone.equals(null)) {
			if (!pwd.equals("") && !pwd.equals(null)) {
				if (phone.length() != 11) {
					ShowToast("请输入正确的电话号码！");
				} else {
					// Passwords of 6 to 15 characters, inclusive, pass this check.
					if (pwd.length() < 6 || pwd.length() > 15) {
						ShowToast("密码输入不正确！");
					} else {
						isNetWork = checkNetWorkShowLog(UpdateUserNameOldActivty.this);
						if (isNetWork) {
							 // The Intent carries no extras, and this activity is not finished, so
							 // Back returns here with the fields still filled.
							 Intent mIntent=new Intent(UpdateUserNameOldActivty.this,UpdateUserNameNewActivty.class);
						     startActivity(mIntent);
						}
					}
				}
			} else {
				ShowToast("请输入密码！");
			}
		} else {
			ShowToast("请输入电话号码！");
		}
	}
}
