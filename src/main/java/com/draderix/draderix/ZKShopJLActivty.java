/*
 * Shows one tenant rental order fetched from the server and offers one action chosen by the
 * "indexfrom" extra: paying the next month's rent, asking to extend the rental, or opening the
 * review screen. onCreate reads the order id and mode and sets up the BeeCloud and WeChat payment
 * SDKs. initview binds the views and calls LoadView, whose response fills the fields, the pay
 * list, relet and carId. The rent path runs showPay, then PayNext, which creates a pay order on
 * the server and hands its payId and fee to the SDK. The SDK reports to mBcCallback, which on
 * success asks the server for the status of that payId. Views, myDialog, pay, payId, time and
 * relet are fields shared across these asynchronous steps.
 */
package com.draderix.draderix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.draderix.adpater.PayListAdpater;
import com.draderix.base.BaseActivity;
import com.draderix.model.LoginInfo;
import com.draderix.model.OrderDiailInfo;
import com.draderix.model.OrderGoPayInfo;
import com.draderix.model.OrderResultInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.Config;
import com.draderix.util.HttpURL;
import com.draderix.util.ImageLoadOptions;
import com.draderix.util.MD5KEY;
import com.draderix.view.MyPaydialog;
import com.draderix.view.MyReletDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 租客-正在租用页面
 * */
public class ZKShopJLActivty extends BaseActivity implements View.OnClickListener{
	private RelativeLayout lay_back;
	private TextView txt_title;
	private TextView txt_shop;
	private TextView txt_carname;
	private TextView txt_price;
	private TextView txt_plateNo;
	private TextView txt_orderId;
	private TextView txt_data;
	private TextView txt_rentFee;
	private ListView payList;
	private PayListAdpater mAdpater;
	private ArrayList<OrderDiailInfo.paylistInfo> mList = new  ArrayList<OrderDiailInfo.paylistInfo>();
	
	private Intent mIntent;
	private int indexfrom;// 1/2/3代表，正在租用、即将到期、租用历史
	private String orderId;
	MyReletDialog mReletDialog;
	/**
	 * Starts as "0" so the extension dialog can open before LoadView returns; the detail response
	 * then replaces it with the server's value.
	 */
	private String relet ="0";//租单的状态，是否已经提交过申请，如果已经提交过就不能再提交了
	/**
	 * Set from the extension dialog just before OrderRelet, which sends it as the time parameter.
	 */
	String time;//选择的续租时间
	/**
	 * Filled from the create-pay response in PayNext and read later by mBcCallback to query the
	 * payment result, so it holds the most recent pay order.
	 */
	String payId;
	/**
	 * Set to 1 for WeChat or 2 for Alipay by the pay dialog before PayNext runs; PayNext treats
	 * any value other than 1 as Alipay.
	 */
	int pay;
	MyPaydialog mPaydialog;
	/**
	 * Comes from the detail response and is passed on to the review screen together with orderId.
	 */
	private String carId;
	private ImageView img_car;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zukeshopjilu);
		mIntent = getIntent();
		// Defaults to 1 when the extra is absent, so the screen then behaves as the
		// currently-renting view.
		indexfrom = mIntent.getIntExtra("indexfrom", 1);
		orderId = mIntent.getStringExtra("orderId");
		initview();
		//BeeCloud支付 AppID和APPSecret
		BeeCloud.setAppIdAndSecret(Config.BEECLOUD_APPID, Config.BEECLOUD_SECRET);
		// Both SDK setups run in onCreate, so they are done before any tap can reach PayNext.
		BCPay.initWechatPay(this, Config.WX_API);// 注册微信支付 APPID
		
	}


	private void initview() {
		lay_back =(RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		txt_title  =(TextView) findViewById(R.id.txt_title);
		txt_shop =(TextView) findViewById(R.id.txt_shop);
		txt_shop.setOnClickListener(this);
		// An indexfrom other than 1, 2 or 3 leaves the title and action text as the layout sets
		// them, and the action button then does nothing in onClick.
		if (indexfrom == 1) {
			txt_title.setText("正在租用");
			txt_shop.setText("交下个月租金");
		}else if(indexfrom ==2){
			txt_title.setText("即将到期");
			txt_shop.setText("续租");
		}else if(indexfrom ==3){
			txt_title.setText("租用历史");
			txt_shop.setText("前往评价");
		}
		
		
		txt_carname =(TextView) findViewById(R.id.txt_carname);
		txt_price =(TextView) findViewById(R.id.txt_price);
		txt_plateNo =(TextView) findViewById(R.id.txt_plateNo);
		txt_orderId  =(TextView) findViewById(R.id.txt_orderId);
		txt_data  =(TextView) findViewById(R.id.txt_data);
		txt_rentFee =(TextView) findViewById(R.id.txt_rentFee);
		payList =(ListView) findViewById(R.id.payList);
		payList.setDivider(null);
		img_car =(ImageView) findViewById(R.id.img_car);
		// Called last because its callbacks write into the views bound above.
		LoadView();//加载订单详情
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.txt_shop://正在租用页面、则是交下个月租金、到期则是续租，则是 前往评价
			// indexfrom does not change while the screen is open, so at most one of these three
			// actions runs per tap.
			if (indexfrom ==3){
				Intent mIntent =new Intent(ZKShopJLActivty.this,PingJiaActivty.class);
				mIntent.putExtra("orderId", orderId);
				mIntent.putExtra("carId", carId);
				startActivity(mIntent);
			}
			if (indexfrom ==2){//检测是否可以续租
				OrderReletCheck();
			}
			if (indexfrom ==1){//订单支付下一期租金
				showPay();
			}
			break;
		}
	}
	/**
	 * 加载布局
	 * */
	private void LoadView() {
		// When the network check fails, nothing is requested and no dialog is shown.
		if (checkNetWorkShowLog(ZKShopJLActivty.this)) {
			// myDialog is a shared field: each request replaces it with a new dialog, and the
			// callbacks dismiss whichever dialog the field holds when they run.
			myDialog = new ProgressDialog(ZKShopJLActivty.this, ProgressDialog.THEME_HOLO_LIGHT);
			myDialog.setMessage("正在加载");
			myDialog.setCanceledOnTouchOutside(false);
			myDialog.show();
			HashMap<String, String> map = new HashMap<>();
			map.put("orderId", orderId);
			map.put("userId", Config.LOGINKEY);
			// The sign is added last so MD5KEY.getSign sees orderId and userId already in the map;
			// an entry added after this line would be left out of the signed set.
			map.put("sign", MD5KEY.getSign(map));
			OkHttpClientManager.postAsyn(HttpURL.HTTP_ORDERDETAIL, map, new MyResultCallback<OrderDiailInfo>(){

				@Override
				public void onError(Request request, Exception e) {
					myDialog.dismiss();
					ShowToast("加载失败");
				}
				@Override
				public void onResponse(OrderDiailInfo response) {
					myDialog.dismiss();
					txt_carname.setText(response.getBrandName()+"  "+response.getSeriesName());
					txt_price.setText("￥"+response.getRent()+"元/月");
					txt_plateNo.setText(response.getPlateNo());
					txt_orderId.setText(response.getOrderId());
					txt_data.setText(response.getRentDate()+" ~ "+response.getReturnData());
					txt_rentFee.setText(response.getRentFee());
					// The list field is replaced by the response's list rather than filled, and a
					// new adapter is built around it on each load.
					mList =(ArrayList<OrderDiailInfo.paylistInfo>) response.getPayList();
					mAdpater = new PayListAdpater(ZKShopJLActivty.this, mList);
					payList.setAdapter(mAdpater);
					mAdpater.notifyDataSetChanged();
					ImageLoader.getInstance().displayImage(response.getCarImgUrl(),img_car, ImageLoadOptions.getOptions());
					// From here on this value gates OrderReletCheck.
					relet =response.getRelet();//租单的状态，是否已经提交过续租申请
					carId =response.getCarId();//车辆ID
				}
				
			});
		}
		
	}
	
	/**
	 * 检测当前订单能否续租
	 * */
	private void OrderReletCheck() {
		if(checkNetWorkShowLog(ZKShopJLActivty.this)){
			//如果已经提交过续租申请
			if(!relet.equals("0")){
				ShowToast("您已申请过续租，请等待车主确认");
			}else{
				mReletDialog =new MyReletDialog(ZKShopJLActivty.this, R.style.Mydialog_style, new MyReletDialog.OnReletDialogListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.btn_false:
							mReletDialog.dismiss();
							break;
						case R.id.btn_true:
							time =mReletDialog.GetTime();
							if (time.equals("")||TextUtils.isEmpty(time)) {
								ShowToast("请输入续租时间");
							}else{
								// The dialog closes only after the request is started, and it
								// stays open when the time is empty so the user can enter one.
								OrderRelet();
								mReletDialog.dismiss();
							}
							break;
						}
					}
				});
				mReletDialog.show();
				
			}
		}
		
	}
	/**
	 * 提交续租申请
	 * */
	private void OrderRelet() {
		// There is no network check here, because OrderRelet is reached only from the dialog that
		// OrderReletCheck opens after its own check.
		myDialog = new ProgressDialog(ZKShopJLActivty.this, ProgressDialog.THEME_HOLO_LIGHT);
		myDialog.setMessage("正在提交申请");
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		HashMap<String, String> map =new HashMap<>();
		map.put("orderId", orderId);
		map.put("userId", Config.LOGINKEY);
		map.put("time", time);
		map.put("sign", MD5KEY.getSign(map));
		OkHttpClientManager.postAsyn(HttpURL.HTTP_ORDERRELET, map, new MyResultCallback<LoginInfo>(){

			@Override
			public void onError(Request request, Exception e) {
				ShowToast("申请错误");
				myDialog.dismiss();
			}

			@Override
			public void onResponse(LoginInfo response) {
				myDialog.dismiss();
				// The reply is read into LoginInfo only for its code and message; code 0 means
				// accepted, and any other code shows the server message.
				if (response.getCode() ==0) {
					ShowToast("申请成功，请等待车主回应");
				}else{
					ShowToast("申请失败："+response.getMessage());
				}
			}
			
		});
		
	}
	
	/**
	 * 弹出支付菜单栏
	 * 
	 * */
	private void showPay() {
		// Choosing either row closes the dialog, records the channel in pay and calls PayNext;
		// other views in the dialog do nothing here.
		mPaydialog = new MyPaydialog(this, new MyPaydialog.OnPayDialogListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.r_pay_wx://微信支付
					mPaydialog.dismiss();
					pay =1;
					PayNext();
					break;
				case R.id.r_pay_zfb://支付宝
					mPaydialog.dismiss();
					pay =2;
					PayNext();
					break;
				}
			}
		}, R.style.Mydialog_style);
		mPaydialog.show();
	}
	
	//BeeCloud支付结果回调
	BCCallback mBcCallback =new BCCallback(){

		@Override
		public void done(BCResult bcResult) {
			// The SDK result is cast to BCPayResult, and the UI work is moved onto the main thread
			// with runOnUiThread.
			final BCPayResult bcPayResult =(BCPayResult) bcResult;
			runOnUiThread(new Runnable() {
				public void run() {
					String res =bcPayResult.getResult();//返回码
					// On "SUCCESS" the payment is checked with the server again by payId, and only
					// a code 0 reply opens OrderResultActivty with the order id, pay id, paid fee
					// and description.
					if (res.equals("SUCCESS")) {//支付成功，就请求获取订单状态
						myDialog = new ProgressDialog(ZKShopJLActivty.this, ProgressDialog.THEME_HOLO_LIGHT);
						myDialog.setMessage("正在加载");
						myDialog.setCanceledOnTouchOutside(false);
						myDialog.show();
						HashMap<String, String> map =new HashMap<>();
						// Uses the payId stored by the last PayNext response; unlike the other
						// requests, this one sends no userId.
						map.put("payId", payId);
						map.put("sign", MD5KEY.getSign(map));
						OkHttpClientManager.postAsyn(HttpURL.HTTP_ORDERRESULT, map, new MyResultCallback<OrderResultInfo>(){

							@Override
							public void onError(Request request, Exception e) {
								ShowToast("加载错误");
								myDialog.dismiss();
							}

							@Override
							public void onResponse(OrderResultInfo response) {
								myDialog.dismiss();
								if (response.getCode() ==0) {//获取成功
									Intent mIntent =new Intent(ZKShopJLActivty.this,OrderResultActivty.class);
									mIntent.putExtra("orderId", response.getOrderId());
									mIntent.putExtra("payId", response.getPayId());
									mIntent.putExtra("realFee", response.getRealFee());
									mIntent.putExtra("desc", response.getDesc());
									startActivity(mIntent);
								}else{
									ShowToast("加载失败："+response.getMessage());
								}
							}
							
						});
					}
					if (res.equals("CANCEL")) {//取消支付
						
					} 
					if (res.equals("FAIL")) {//失败
						// The SDK error message and detail info are joined with no separator in
						// the toast.
						ShowToast("支付失败："+bcPayResult.getErrMsg()+bcPayResult.getDetailInfo());
						System.out.println(">>>>>>>>>>>error:"+bcPayResult.getErrMsg()+":"+bcPayResult.getDetailInfo());
						// A failed rent payment leaves the rental order as it is.
						
					}
					
				}
			});
		}
	};
	/**
	 * 生成租金支付订单
	 * */
	private void PayNext() {
		if(checkNetWorkShowLog(ZKShopJLActivty.this)){
			myDialog =new ProgressDialog(ZKShopJLActivty.this, ProgressDialog.THEME_HOLO_LIGHT);
			myDialog.setMessage("正在加载");
			myDialog.setCanceledOnTouchOutside(false);
			myDialog.show();
			HashMap<String, String> map =new HashMap<>();
			map.put("orderId", orderId);
			// "3" marks this pay order as a rent payment; time below is fixed at "1", unlike
			// OrderRelet where it comes from the user.
			map.put("payFeeUse", "3");//租金缴纳
			// Any pay value other than 1 sends "ALI".
			if (pay ==1) {
				map.put("channelType", "WX");//支付方式-微信支付
			}else{
				map.put("channelType", "ALI");//支付方式-支付宝
			}
			map.put("time", "1");//具体时间，默认为 1
			// The sign is computed last, so it covers orderId, payFeeUse, channelType and time.
			map.put("sign", MD5KEY.getSign(map));
			OkHttpClientManager.postAsyn(HttpURL.HTTP_ORDERGOPAY, map, new MyResultCallback<OrderGoPayInfo>(){

				@Override
				public void onError(Request request, Exception e) {
					myDialog.dismiss();
					Log.e(";;6=",Log.getStackTraceString(e));
					ShowToast("生成订单错误6");
				}

				@Override
				public void onResponse(OrderGoPayInfo response) {
					System.out.println(">>>>>>>>!1111111111");
					myDialog.dismiss();
					if (response.getCode() == 0) {//生成订单成功，发起支付
						// Stored before the payment starts so mBcCallback can query this pay order
						// once the SDK reports back.
						payId =response.getPayId();
						// The server returns the fee in yuan as a string, and the payment SDK
						// takes an int in fen, so it is multiplied by 100 and rounded; for example
						// "1500.5" becomes 150050.
						int price =(int) Math.round(Double.valueOf(response.getPayFee())*100);
						if (pay ==1) {//微信支付
							System.out.println(">>>>>>>>222222222");
							// If WeChat is missing or does not support payment, the user is told so.
							// The pay dialog is already closed.
							if(BCPay.isWXAppInstalledAndSupported() &&
				                    BCPay.isWXPaySupported()){//如果安装微信并且支持微信支付的话就发起后面操作
								// Both SDK calls pass the same title, the amount in fen, payId as
								// the bill number and mBcCallback as the place the result is
								// delivered.
								BCPay.getInstance(ZKShopJLActivty.this).reqWXPaymentAsync(
												"租金支付",				// 订单标题
												price,			// 订单金额(分)
												payId,			// 订单流水号
												null,		    // 扩展参数(可以null)
												mBcCallback);   // 支付完成后回调入口
							}else{
								ShowToast("请先安装或更新微信应用");
							}
						}else{//支付宝支付
							System.out.println(">>>>>>>>33333333333");
							// The Alipay path starts the payment without any install check.
							BCPay.getInstance(ZKShopJLActivty.this).reqAliPaymentAsync(
									"租金支付",				// 订单标题
									price,			// 订单金额(分)
									payId,			// 订单流水号
									null,		    // 扩展参数(可以null)
									mBcCallback);   // 支付完成后回调入口
						}
					}else{
						ShowToast("生成订单失败："+response.getMessage());
					}
				}
				
			});
			
		}
	}
	/**
	 * 取消订单
	 * */
	private void CancalOrder() {
		if(checkNetWorkShowLog(ZKShopJLActivty.this)){
			myDialog =new ProgressDialog(ZKShopJLActivty.this, ProgressDialog.THEME_HOLO_LIGHT);
			myDialog.setMessage("正在取消订单");
			myDialog.setCanceledOnTouchOutside(false);
			myDialog.show();
			HashMap<String, String> map =new HashMap<>();
			map.put("orderId", orderId);
			map.put("userId", Config.LOGINKEY);
			map.put("sign", MD5KEY.getSign(map));
			OkHttpClientManager.postAsyn(HttpURL.HTTP_CANCALORDER, map, new MyResultCallback<LoginInfo>(){
				@Override
				public void onError(Request request, Exception e) {
					ShowToast("取消错误");
					myDialog.dismiss();
				}

				@Override
				public void onResponse(LoginInfo response) {
					myDialog.dismiss();
					if (response.getCode() == 0) {//响应成功
						ShowToast("取消成功");
					}else{
						ShowToast("取消失败"+response.getMessage());
					}
				}
				
			});
			
		}
	}
}
