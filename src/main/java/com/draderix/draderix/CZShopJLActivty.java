/*
 * Shows one rental order's details to a car owner. onCreate reads the entry mode and order id from
 * the launching intent, and initview wires the views and sets the title by mode. LoadView then
 * posts a signed detail request, and its response fills the text fields, the payment list and the
 * car photo. In mode 2, when the response's relet value is not "0", a renewal dialog appears, and
 * CheckRelet posts the owner's answer as a second signed request.
 */
package com.draderix.draderix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderix.adpater.PayListAdpater;
import com.draderix.base.BaseActivity;
import com.draderix.model.LoginInfo;
import com.draderix.model.OrderDiailInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.Config;
import com.draderix.util.HttpURL;
import com.draderix.util.ImageLoadOptions;
import com.draderix.util.MD5KEY;
import com.draderix.view.MyCheckReletDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class CZShopJLActivty extends BaseActivity implements View.OnClickListener {

	private RelativeLayout lay_back;
	private TextView txt_title;
	private ListView payList;
	private TextView txt_carname, txt_price, txt_plateNo, txt_orderId, txt_data,
			txt_rentFee, txt_shop;
	private Intent mIntent;
	private ArrayList<OrderDiailInfo.paylistInfo> mList = new ArrayList<OrderDiailInfo.paylistInfo>();
	private PayListAdpater mAdpater;
	/**
	 * Entry mode from the intent, defaulting to 1. Modes 1 and 2 hide txt_shop, and mode 3 shows
	 * it as a review link. Any other value leaves the title and txt_shop as the layout sets them.
	 */
	private int indexfrom;
	private String orderId;
	private String relet = "0";
	private ImageView img_car;
	/**
	 * Renewal answer sent by CheckRelet: "1" after btn_true, "2" after btn_false, empty until the
	 * dialog is answered.
	 */
	String check = "";
	MyCheckReletDialog mCheckReletDialog;
	/**
	 * Holds the response's relet value, which is handed to the renewal dialog.
	 */
	String time;
	/**
	 * Stays null until a detail response arrives, so tapping txt_shop earlier passes a null carId
	 * extra.
	 */
	String carId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chezhushopjilu);
		mIntent = getIntent();
		indexfrom = mIntent.getIntExtra("indexfrom", 1);
		orderId = mIntent.getStringExtra("orderId");
		initview();
	}

	private void initview() {
		lay_back = (RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_shop = (TextView) findViewById(R.id.txt_shop);
		if (indexfrom == 1) {
			txt_title.setText("正在出租");
			txt_shop.setVisibility(View.GONE);
		} else if (indexfrom == 2) {
			txt_title.setText("即将到期");
			txt_shop.setVisibility(View.GONE);
		} else if (indexfrom == 3) {
			txt_title.setText("租用历史");
			txt_shop.setText("查看评价");
		}
		// The listener is attached in every mode, but in modes 1 and 2 the view is GONE and cannot
		// be tapped.
		txt_shop.setOnClickListener(this);
		txt_carname = (TextView) findViewById(R.id.txt_carname);
		txt_price = (TextView) findViewById(R.id.txt_price);
		txt_plateNo = (TextView) findViewById(R.id.txt_plateNo);
		txt_orderId = (TextView) findViewById(R.id.txt_orderId);
		txt_data = (TextView) findViewById(R.id.txt_data);
		txt_rentFee = (TextView) findViewById(R.id.txt_rentFee);
		payList = (ListView) findViewById(R.id.payList);
		payList.setDivider(null);
		img_car = (ImageView) findViewById(R.id.img_car);
		LoadView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.txt_shop:
			Intent mIntent = new Intent(CZShopJLActivty.this,
					CarPingJiaActivty.class);
			mIntent.putExtra("carId", carId);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}

	private void LoadView() {
		// When this check returns false, no request is sent and the fields keep their layout
		// defaults; nothing retries later.
		if (checkNetWorkShowLog(CZShopJLActivty.this)) {
			myDialog = new ProgressDialog(CZShopJLActivty.this,
					ProgressDialog.THEME_HOLO_LIGHT);
			myDialog.setMessage("正在加载");
			myDialog.setCanceledOnTouchOutside(false);
			myDialog.show();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("orderId", orderId);
			map.put("userId", Config.LOGINKEY);
			// The sign is computed over orderId and userId as they are at this moment, so any
			// field added after this line is left out of the signature.
			map.put("sign", MD5KEY.getSign(map));
			OkHttpClientManager.postAsyn(HttpURL.HTTP_ORDERDETAIL, map,
					new MyResultCallback<OrderDiailInfo>() {

						@Override
						public void onError(Request request, Exception e) {
							myDialog.dismiss();
							ShowToast("加载失败");
						}

						@Override
						public void onResponse(OrderDiailInfo response) {
							myDialog.dismiss();
							txt_carname.setText(response.getBrandName() + "  "
									+ response.getSeriesName());
							txt_price.setText("￥" + response.getRent() + "元/月");
							txt_plateNo.setText(response.getPlateNo());
							txt_orderId.setText(response.getOrderId());
							txt_data.setText(response.getRentDate() + " ~ "
									+ response.getReturnData());
							txt_rentFee.setText(response.getRentFee());
							// The cast assumes getPayList returns an ArrayList at runtime. A fresh
							// adapter is built on each response instead of updating the old list.
							mList = (ArrayList<OrderDiailInfo.paylistInfo>) response
									.getPayList();
							mAdpater = new PayListAdpater(CZShopJLActivty.this,
									mList);
							payList.setAdapter(mAdpater);
							mAdpater.notifyDataSetChanged();
							ImageLoader.getInstance().displayImage(
									response.getCarImgUrl(), img_car,
									ImageLoadOptions.getOptions());
							// Ask the owner to confirm a renewal on orders that are about to expire
							if (!response.getRelet().equals("0")
									&& indexfrom == 2) {
								// The relet value is only stored when the dialog is about to be
								// shown, so in other modes time stays null.
								time = response.getRelet();
								ShowReletDiaLog();
							}
							// carId is assigned after the dialog may already be showing, on every
							// successful response.
							carId = response.getCarId();
						}
					});
		}
	}

	private void ShowReletDiaLog() {
		mCheckReletDialog = new MyCheckReletDialog(CZShopJLActivty.this, time,
				R.style.Mydialog_style,
				new MyCheckReletDialog.OnCheckReletDialogListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.btn_false:
							// Both buttons dismiss the dialog and call CheckRelet; they differ
							// only in the check value they set.
							mCheckReletDialog.dismiss();
							check = "2";
							CheckRelet();
							break;
						case R.id.btn_true:
							mCheckReletDialog.dismiss();
							check = "1";
							CheckRelet();
							break;
						default:
							break;
						}
					}
				});
		mCheckReletDialog.show();
		// Touches outside do not close the dialog, so the owner answers through one of the two
		// buttons.
		mCheckReletDialog.setCanceledOnTouchOutside(false);
	}

	private void CheckRelet() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId);
		map.put("userId", Config.LOGINKEY);
		map.put("check", check);
		// check is in the map before signing, so it is covered by the signature along with orderId
		// and userId.
		map.put("sign", MD5KEY.getSign(map));
		myDialog = new ProgressDialog(CZShopJLActivty.this,
				ProgressDialog.THEME_HOLO_LIGHT);
		myDialog.setMessage("正在确认");
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		OkHttpClientManager.postAsyn(HttpURL.HTTP_ORDERCHECKRELET, map,
				new MyResultCallback<LoginInfo>() {

					@Override
					public void onError(Request request, Exception e) {
						ShowToast("确认错误");
						myDialog.dismiss();
					}

					@Override
					public void onResponse(LoginInfo response) {
						myDialog.dismiss();
						// Only code 0 counts as success; any other code shows the server's message
						// after "失败:".
						if (response.getCode() == 0) {
							ShowToast("成功");
						} else {
							ShowToast("失败:" + response.getMessage());
						}

					}
				});
	}
}
