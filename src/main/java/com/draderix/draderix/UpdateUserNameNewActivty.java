/*
 * Second step of changing the user name: it collects a phone number and a 6-character code, using
 * the same field checks as the password screen. Both actions only show toasts. CheckPhone sends no
 * SMS and starts no countdown, and UpdateUserName sends no request even when every check and the
 * network check pass.
 */
package com.draderix.draderix;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderix.base.BaseActivity;

public class UpdateUserNameNewActivty extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout lay_back;
	private EditText et_phone, et_check_code;
	private TextView txt_update;
	private Button btn_check;
	/**
	 * Holds the last result of checkNetWorkShowLog and is read only right after it is set.
	 */
	private boolean isNetWork;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updateusernamenew);
		initview();
	}

	private void initview() {
		lay_back = (RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_check_code = (EditText) findViewById(R.id.et_check_code);
		txt_update = (TextView) findViewById(R.id.txt_update);
		txt_update.setOnClickListener(this);
		btn_check = (Button) findViewById(R.id.btn_check);
		btn_check.setOnClickListener(this);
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
		case R.id.txt_update:
			UpdateUserName();
			break;
		default:
			break;
		}
	}

	private void UpdateUserName() {
		String phone = et_phone.getText().toString();
		// Order of checks: phone empty, phone length 11, code empty, code length 6. The first
		// failure shows its toast and ends the method.
		if (!phone.equals("") && !phone.equals(null)) {
			if (phone.length() != 11) {
				ShowToast("请输入正确电话号码！");
			} else {
				String check_code = et_check_code.getText().toString();
				if (!check_code.equals("") && !check_code.equals(null)) {
					if (check_code.length() != 6) {
						ShowToast("请输入正确验证码！");
					} else {
						// A toast appears only when checkNetWorkShowLog returns true. Nothing else
						// happens on either result.
						isNetWork = checkNetWorkShowLog(UpdateUserNameNewActivty.this);
						if (isNetWork) {
							ShowToast("修改用户名");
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

	/**
	 * Validates only the phone field, with the same empty check and 11-character rule as
	 * UpdateUserName.
	 */
	private void CheckPhone() {
		String phone = et_phone.getText().toString();
		if (!phone.equals("") && !phone.equals(null)) {
			if (phone.length() != 11) {
				ShowToast("请输入正确电话号码！");
			} else {
				ShowToast("验证码!");
			}
		} else {
			ShowToast("请输入电话号码！");
		}
	}
}
