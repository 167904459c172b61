/*
 * Runs a car-rental order screen: it shows the car details passed in by intent, lets the user pick
 * a pickup date and then a return date, and prices the rental from the picked day count. Payment
 * goes through a confirm dialog and a pay-method dialog. It then makes a create-order request,
 * then a go-pay request that returns a payId and fee, then a BeeCloud WeChat or Alipay payment. A
 * successful payment is reported back and the result screen opens; a cancelled or failed payment
 * cancels the order. The steps share state in fields: isdata/isdata_zu, outtime, skynum, pay,
 * orderId, payId and the shared progress dialog myDialog.
 */
package com.draderix.draderix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.draderix.base.BaseActivity;
import com.draderix.model.LoginInfo;
import com.draderix.model.OrderCreateInfo;
import com.draderix.model.OrderGoPayInfo;
import com.draderix.model.OrderResultInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.Config;
import com.draderix.util.HttpURL;
import com.draderix.util.MD5KEY;
import com.draderix.view.DoubleDatePickerDialog;
import com.draderix.view.MyOrderDialog;
import com.draderix.view.MyPaydialog;
import com.squareup.okhttp.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class OrderInfoActivty extends BaseActivity implements View.OnClickListener {

	private RelativeLayout lay_back;
	private TextView txt_carname;
	private TextView txt_price;
	private TextView txt_data;
	// 车俩预期出租
	private TextView txt_expectLease;

	private TextView txt_startDate;
	private TextView txt_address;
	// 瑞金租预期时间
	private TextView txt_zytime;
	// 日金租
	private TextView txt_rjz;
	// 租车费用
	private TextView txt_rent;
	private TextView txt_deposit;

	private TextView txt_data_zu;
	private RelativeLayout r_lay_data, r_lay_data_zu, r_lay_zhifu;
	private ImageView img_car;
	/**
	 * Filled from intent extras in onCreate; price and deposit are later parsed with
	 * Integer.parseInt, so they must hold whole numbers.
	 */
	private String carname, carid, expectLease, startDate, address, price,
			img_smcar, deposit;
	/**
	 * Stays 0 when the extra is missing or empty, so the owner-minimum check in showData then
	 * never rejects.
	 */
	private int expectLeaseInt;

	private DoubleDatePickerDialog mDatePickerDialog;
	private Intent mIntent;
	/**
	 * isdata is set once a pickup date is accepted; isdata_zu only once a return date passes every
	 * check and the rent is shown. showPay requires isdata_zu.
	 */
	private boolean isdata = false, isdata_zu = false;

	// 取车总费用
	private TextView txt_allprice;

	// 选择还车订单详情
	private MyOrderDialog mOrderDialog;
	private MyPaydialog mPaydialog;

	// 微信或者支付宝支付
	private int pay;

	// 生成支付订单后支付
	String payId;
	/**
	 * Set from the create-order response; used by the go-pay request and by CancalOrder.
	 */
	String orderId;

	// 获取当前日期详细
	private String year;
	/**
	 * Whole days between pickup and return, sent as "time" in the go-pay request; reset to 0
	 * whenever a return date is rejected.
	 */
	private int day, skynum;
	/**
	 * Date-only pattern, so text parsed with it carries no time of day and comparisons work by
	 * calendar day.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	// 预计的还车时间
	Date outtime = null;
	Date endtime = null;
	// 当前时间
	Date d1;
	// 预期发车时间
	Date d2;
	// 预期还车时间
	Date d3;
	Date d0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.orderinfo);

		mIntent = getIntent();
		carid = mIntent.getStringExtra("carid");
		address = mIntent.getStringExtra("address");
		expectLease = mIntent.getStringExtra("expectLease");
		// A non-numeric value here would throw NumberFormatException and stop onCreate.
		if (expectLease != null && !"".equals(expectLease)) {
			expectLeaseInt = Integer.parseInt(expectLease);
		}
		startDate = mIntent.getStringExtra("startDate");
		price = mIntent.getStringExtra("price");
		img_smcar = mIntent.getStringExtra("img_smcar");
		carname = mIntent.getStringExtra("carname");
		deposit = mIntent.getStringExtra("deposit");
		// Must run after the extras are read, because it writes them into the views.
		initview();

		// 初始化beecloud
		BeeCloud.setAppIdAndSecret(Config.BEECLOUD_APPID,
				Config.BEECLOUD_SECRET);
		// BeeCloud is set up here, before any payment request can be made from the dialogs.
		BCPay.initWechatPay(this, Config.WX_API);
	}

	private void initview() {
		lay_back = (RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);

		r_lay_data = (RelativeLayout) findViewById(R.id.r_lay_data);
		r_lay_data.setOnClickListener(this);

		r_lay_data_zu = (RelativeLayout) findViewById(R.id.r_lay_data_z);
		r_lay_data_zu.setOnClickListener(this);

		txt_data = (TextView) findViewById(R.id.txt_data);
		r_lay_zhifu = (RelativeLayout) findViewById(R.id.r_lay_zhifu);
		r_lay_zhifu.setOnClickListener(this);

		txt_data_zu = (TextView) findViewById(R.id.txt_data_zu);

		txt_carname = (TextView) findViewById(R.id.txt_carname);
		txt_carname.setText(carname);

		txt_price = (TextView) findViewById(R.id.txt_price);
		txt_price.setText("￥" + price + "元/30天");

		txt_address = (TextView) findViewById(R.id.txt_address);
		txt_address.setText(address);

		txt_startDate = (TextView) findViewById(R.id.txt_startDate);
		txt_startDate.setText(startDate);

		txt_expectLease = (TextView) findViewById(R.id.txt_expectLease);
		txt_expectLease.setText(expectLease + "天");

		txt_zytime = (TextView) findViewById(R.id.txt_zytime);

		txt_rjz = (TextView) findViewById(R.id.txt_rjz);
		
		txt_deposit = (TextView) findViewById(R.id.txt_deposit);
		txt_deposit.setText(deposit + "元");
		
		txt_allprice = (TextView) findViewById(R.id.txt_allprice);
		
		txt_rent = (TextView) findViewById(R.id.txt_rent);
		
		img_car = (ImageView) findViewById(R.id.img_car);

		LoadCarInfo();
		// Daily rate uses integer division, e.g. a price of 3100 per 30 days shows about 103 per
		// day.
		int pric = Integer.parseInt(price);
		txt_rjz.setText("￥约" + pric / 30 + "元/天");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;

		case R.id.r_lay_zhifu:
			showPay();
			break;

		case R.id.r_lay_data:
			showData("data");
			break;

		case R.id.r_lay_data_z:
			// The return picker opens only after a pickup date has been accepted, because the
			// return-date checks use outtime from that pickup selection.
			if (!isdata) {
				ShowToast("请选择取车时间");
			} else {
				showData("data_zu");
			}
			break;

		default:
			break;
		}
	}

	// 加载车辆图片
	private void LoadCarInfo() {
		// The car image is fetched only when the network check passes; otherwise the view stays
		// empty.
		if (checkNetWorkShowLog(this)) {
			// 加载车俩信息
			OkHttpClientManager.getDisplayImageDelegate().displayImage(
					img_car, img_smcar);
		}
	}

	private void showPay() {
		// 判断还车日期和用车日期
		String date_start = txt_data.getText().toString();
		String date_end = txt_data_zu.getText().toString();

		// 如果没有选择还车日期
		if (!isdata_zu || TextUtils.isEmpty(date_end)) {
			ShowToast("选择请还车日期");
			return;
		}

		// 显示提示框
		
		mOrderDialog = new MyOrderDialog(this, R.style.Mydialog_style, new MyOrderDialog.OnOrderDialogListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_false:
					mOrderDialog.dismiss();
					break;

				case R.id.btn_true:
					mOrderDialog.dismiss();
					// 显示支付页面
					
					mPaydialog = new MyPaydialog(OrderInfoActivty.this, new MyPaydialog.OnPayDialogListener() {
						
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.r_pay_wx://微信
								mPaydialog.dismiss();
								//微信支付
								pay=1;

								OrderCreate();
								break;
								
							case R.id.r_pay_zfb://支付宝
								mPaydialog.dismiss();
								pay=2;
								OrderCreate();
								break;

							default:
								break;
							}
						}
					}, R.style.Mydialog_style);
					
					mPaydialog.show();
					break;
					
				default:
					break;
				}
			}
		});
		
		mOrderDialog.show();
	}

	// 提交订单
	private void OrderCreate() {
		if (checkNetWorkShowLog(this)) {
			// 执行网络请求
			String rentDate = txt_data.getText().toString();
			String returnDate = txt_data_zu.getText().toString();

			myDialog = new ProgressDialog(OrderInfoActivty.this,
					ProgressDialog.THEME_HOLO_LIGHT);
			myDialog.setMessage("正在生成订单");
			myDialog.setCanceledOnTouchOutside(false);
			myDialog.show();

			// Every parameter goes in before "sign", since the signature is computed over the
			// map's current entries.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("carId", carid);
			map.put("userId", Config.LOGINKEY);
			map.put("rentDate", rentDate);
			map.put("returnDate", returnDate);
			// 添加密钥
			map.put("sign", MD5KEY.getSign(map));
			OkHttpClientManager.postAsyn(HttpURL.HTTP_ORDERCREATE, map,
					new MyResultCallback<OrderCreateInfo>() {
						@Override
						public void onError(Request request, Exception e) {
							ShowToast("生成订单错误1");
							Log.e(";;1=", Log.getStackTraceString(e));
							myDialog.dismiss();
						}

						@Override
						public void onResponse(OrderCreateInfo response) {
							myDialog.dismiss();
							// A code of 0 means success; only then is the second, go-pay request
							// chained.
							if (response.getCode() == 0) {
								orderId = response.getOrderId();

								// 生成支付订单
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("orderId",orderId);
								map.put("payFeeUse", "1");
								if (pay == 1) {
									map.put("channelType", "WX");
								} else {
									map.put("channelType", "ALI");
								}
								// The day count from the last accepted return date, as a decimal
								// string.
								map.put("time", skynum + "");
								// 添加密钥
								map.put("sign", MD5KEY.getSign(map));

								OkHttpClientManager.postAsyn(
										HttpURL.HTTP_ORDERGOPAY, map,
										new MyResultCallback<OrderGoPayInfo>() {
											@Override
											public void onError(Request request,
													Exception e) {
												myDialog.dismiss();
												Log.e(";;5=", Log.getStackTraceString(e));
												ShowToast("生成订单错误5");
											}

											@Override
											public void onResponse(
													OrderGoPayInfo response) {
												// 执行支付接口
												myDialog.dismiss();
												if (response.getCode() == 0) {

													// Stored in a field because the payment callback
													// needs it for the order-result request.
													payId = response.getPayId();

													// payFee is in yuan and the SDK takes whole fen. For
													// example, "12.5" becomes 1250, rounded to the
													// nearest fen.
													int price = (int) Math.round(Double.valueOf(response.getPayFee()) * 100);
	
													
													if (pay == 1) {
														// 微信支付
														boolean isWeAppInstalledAndSupported = BCPay
																.isWXAppInstalledAndSupported();
														boolean isWXPaySupported = BCPay
																.isWXPaySupported();
														// A WeChat payment is requested only when both
														// checks pass. Otherwise the user is told and the
														// order is cancelled.
														if (isWeAppInstalledAndSupported
																&& isWXPaySupported) {

															// The result arrives asynchronously in mBcCallback.
															BCPay.getInstance(
																	OrderInfoActivty.this)
																	.reqWXPaymentAsync(
																			"定金支付",
																			price,
																			payId,
																			null, // 可选参数
																			mBcCallback); // 支付完成后回调实现
														} else {
															ShowToast("请先安装或更新微信应用");
															// The order created above is cancelled because no
															// payment can be made without WeChat.
															CancalOrder();
														}
													} else {
														// 支付宝支付
														BCPay.getInstance(
																OrderInfoActivty.this)
																.reqAliPaymentAsync(
																		"定金支付",
																		price,
																		payId,
																		null, // 可选参数
																		mBcCallback); // 支付完成后回调实现
													}

												} else {
													ShowToast("生成订单失败："
															+ response
																	.getMessage());
												}
											}

										});

							} else {
								ShowToast("生成订单失败：" + response.getMessage());
							}
						}
						
					});
		}
	}

	/**
	 * Receives the BeeCloud payment result and switches to the UI thread before touching dialogs,
	 * toasts or activities.
	 */
	BCCallback mBcCallback = new BCCallback() {
		@Override
		public void done(final BCResult bcResult) {
			final BCPayResult bcPayResult = (BCPayResult) bcResult;
			OrderInfoActivty.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String res = bcPayResult.getResult();
					// Only SUCCESS, CANCEL and FAIL are handled; any other result string leaves
					// the order as it is.
					if (res.equals("SUCCESS")) {
						
						myDialog = new ProgressDialog(OrderInfoActivty.this,
								ProgressDialog.THEME_HOLO_LIGHT);
						myDialog.setMessage("正在加载");
						myDialog.setCanceledOnTouchOutside(false);
						myDialog.show();
						
						// 提交订单结果
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("payId", payId);
						map.put("sign", MD5KEY.getSign(map));

						// Reports the payment by payId; the response carries the order details
						// shown on the result screen.
						OkHttpClientManager.postAsyn(HttpURL.HTTP_ORDERRESULT,
								map, new MyResultCallback<OrderResultInfo>() {
									@Override
									public void onError(Request request,
											Exception e) {
										ShowToast("加载错误");
										myDialog.dismiss();
									}

									@Override
									public void onResponse(
											OrderResultInfo response) {
										myDialog.dismiss();
										if (response.getCode() == 0) {

											Intent mIntent = new Intent(
													OrderInfoActivty.this,
													OrderResultActivty.class);
											mIntent.putExtra("orderId",
													response.getOrderId());
											mIntent.putExtra("payId",
													response.getPayId());
											mIntent.putExtra("realFee",
													response.getRealFee());
											mIntent.putExtra("desc",
													response.getDesc());
											startActivity(mIntent);
											// Finishing here keeps Back from returning to an order
											// that has already been paid.
											finish();
										} else {
											ShowToast("加载失败："
													+ response.getMessage());
										}
									}
								});
					}
					if (res.equals("CANCEL")) {
						CancalOrder();
					}
					if (res.equals("FAIL")) {
						ShowToast("支付失败："
								+ bcPayResult.getErrMsg()
								+ bcPayResult.getDetailInfo());
						CancalOrder();
					}
				}
			});
		}
	};

	// 选择时间
	private void showData(String type) {
		// The picker starts on today's date.
		Calendar c = Calendar.getInstance();
		mDatePickerDialog = new DoubleDatePickerDialog(this,
				R.style.Mydialog_style, new DoubleDatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dataPicker, int year,
							int monthOfYear, int dayOfMonth) {
						String OfYear = "";
						// DatePicker months are 0-based, so 1 is added and months below 10 are
						// zero-padded to match the "yyyy-MM-dd" pattern.
						if ((monthOfYear + 1) <= 9) {
							OfYear = "0" + (monthOfYear + 1);
						} else {
							OfYear = "" + (monthOfYear + 1);
						}
						String date = year + "-" + OfYear + "-" + dayOfMonth;
						if (type.equals("data")) {
							// Today is formatted and parsed again to drop the time of day, so
							// picking today compares equal to d1 and is accepted.
							Date curDate = new Date(System.currentTimeMillis());
							String curDateText = sdf.format(curDate);
							try {
								d1 = sdf.parse(curDateText);
								d2 = sdf.parse(date);
								d0 = sdf.parse(startDate);
							} catch (ParseException e) {
								e.printStackTrace();

							}
							// A pickup before the car's earliest start date (startDate extra) is
							// rejected first, then one before today.
							if (d0.compareTo(d2) > 0) {
								ShowToast("应在“最早提车”日期后取车，重新选择！");
							} else {
								if (d1.compareTo(d2) > 0) {
									ShowToast("该日期已过，重新选择！");
								} else {
									try {
										outtime = sdf.parse(date);
									} catch (ParseException e) {
										e.printStackTrace();
									}

									txt_data.setText(date);
									isdata = true;
									// A new pickup date needs the return date picked again.
									isdata_zu = false;
									txt_data_zu.setText("");
								}
							}
						}

						// The return date is checked against outtime, the last accepted pickup date.
						if (type.equals("data_zu")) {
							try {
								d3 = sdf.parse(date);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// A return before the pickup is rejected; the same day passes here but
							// gives 0 days and fails the 15-day check.
							if (outtime.compareTo(d3) > 0) {
								ShowToast("还车日期不能低于取车日期，请重新选择！");
							} else {
								try {
									endtime = sdf.parse(date);
								} catch (ParseException e) {
									e.printStackTrace();
								}
								// 比较取车、还车日期
								long quot = outtime.getTime() - endtime.getTime();
								// 时间差
								skynum = (int)Math.abs(quot / 1000 / 60 / 60 / 24);
								// 比较最低日期
								if (skynum < 15) {
									ShowToast("租用时间最少不能低于十五天");
									isdata_zu = false;
									txt_data_zu.setText("请选择还车日期时间");
									skynum = 0;
								} else if (skynum < expectLeaseInt) {//判断租用时间不能小于最低时间
									ShowToast("租用时间不能少于车主设定的最低租期");
									isdata_zu = false;
									skynum = 0;
								} else {
									// Rent is the integer daily rate times the days, and the total
									// adds the deposit; e.g. price 3000, 20 days and deposit 500
									// give 2000 rent and 2500 total.
									int pric = Integer.parseInt(price);
									//押金
									int yj =Integer.parseInt(deposit);
									
									txt_zytime.setText(skynum + "天");
									txt_data_zu.setText(date);
									txt_rent.setText((pric / 30 * skynum) + "元");
									txt_allprice.setText((pric / 30 * skynum + yj) + "元");
									isdata_zu = true;
								}
							}

						}
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DATE));
		mDatePickerDialog.show();
	}

	// 取消订单
	private void CancalOrder() {
		// 判断网络
		if (checkNetWorkShowLog(this)) {
			myDialog = new ProgressDialog(OrderInfoActivty.this,
					ProgressDialog.THEME_HOLO_LIGHT);
			myDialog.setMessage("正在取消订单");
			myDialog.setCanceledOnTouchOutside(false);
			myDialog.show();

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("orderId", orderId);
			map.put("userId", Config.LOGINKEY);
			// 添加密钥
			map.put("sign", MD5KEY.getSign(map));
			OkHttpClientManager.postAsyn(HttpURL.HTTP_CANCALORDER, map,
					new MyResultCallback<LoginInfo>() {
						@Override
						public void onError(Request request, Exception e) {
							ShowToast("取消错误");
							myDialog.dismiss();
						}

						@Override
						public void onResponse(LoginInfo response) {
							myDialog.dismiss();
							if (response.getCode() == 0) {
								ShowToast("取消成功");
							} else {
								ShowToast("取消失败" + response.getMessage());
							}
						}
					});
		}

	}

}
