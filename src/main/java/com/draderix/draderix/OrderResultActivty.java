/*
 * Shows the outcome of a paid order from intent extras: payment id, order id, real fee and
 * description, each in its own text view. Back closes the screen, and the order button opens
 * ZKOrderListActivty.
 */
package com.draderix.draderix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderix.base.BaseActivity;

public class OrderResultActivty extends BaseActivity implements View.OnClickListener {
	private RelativeLayout lay_back;
	private TextView txt_payid, txt_payTitle, txt_payFee, txt_desc;
	private Button btn_order;
	private Intent mIntent;
	private String payId, orderId, realFee, desc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordergopay);

		mIntent = getIntent();
		payId = mIntent.getStringExtra("payId");
		orderId = mIntent.getStringExtra("orderId");
		realFee = mIntent.getStringExtra("realFee");
		desc = mIntent.getStringExtra("desc");

		initview();

	}

	private void initview() {
		lay_back = (RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);

		txt_payid = (TextView) findViewById(R.id.txt_payid);
		txt_payid.setText(payId);

		txt_payTitle = (TextView) findViewById(R.id.txt_payTitle);
		// The title field shows the order id.
		txt_payTitle.setText(orderId);//支付标题

		txt_payFee = (TextView) findViewById(R.id.txt_payFee);
		txt_payFee.setText(realFee);

		txt_desc = (TextView) findViewById(R.id.txt_desc);
		txt_desc.setText(desc);

		btn_order = (Button) findViewById(R.id.btn_order);
		btn_order.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;

		case R.id.btn_order:
			// The order list opens on top of this screen without finishing it, so Back returns
			// here.
			Intent mIntent = new Intent(this, ZKOrderListActivty.class);
			startActivity(mIntent);
			break;

		default:
			break;
		}
	}
}
