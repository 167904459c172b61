/*
 * Shows one car's details and is the jumping-off point for ordering it or chatting about it.
 * onCreate reads the car id from the launching Intent, and initview binds the views and fades the
 * header background as the page scrolls. LoadView then posts a signed request. A successful
 * response fills the image carousel, the text fields, the config grid and the comment list. The
 * same response also fills the string fields and hx_username that onClick later forwards to the
 * order screen or the chat screen. Until a successful response arrives, those fields keep their
 * empty-string defaults.
 */
package com.draderix.draderix;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderix.adpater.CaeDescGridAdpater;
import com.draderix.adpater.CommentListAdpater;
import com.draderix.base.BaseActivity;
import com.draderix.model.CarInfoDetailInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.Config;
import com.draderix.util.HttpURL;
import com.draderix.util.MD5KEY;
import com.draderix.util.StringSubUtil;
import com.draderix.view.MyGridView;
import com.draderix.view.ProgressWheel;
import com.draderix.view.ScrollViewExtend;
import com.draderix.view.ScrollViewListView;
import com.draderix.view.ScrollViewListener;
import com.draderix.view.TestEaseDialog;
import com.draderix.viewpage.utils.ADBean;
import com.draderix.viewpage.utils.TuTu;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
 * @Description: 车辆详情
 */

@SuppressLint("InlinedApi")
public class CarInfosTwoActivty extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private RelativeLayout r_back, r_bgback;
	private ScrollViewExtend scrollview;
	// 图片轮播
	private LinearLayout ll_dian, lin_allview;
	private ViewPager ad_viewPage;
	private TuTu tu;
	/**
	 * Rebuilt from scratch on every initAD call, one bean per image URL.
	 */
	List<ADBean> listADbeans;
	private TextView txt_carname, txt_price, txt_deposit, txt_tran,
			txt_registerYear, txt_odometer, txt_paymode, txt_caraddress,
			txt_miaoshu, txt_pailiang, txt_chat;
	private MyGridView grid_carDesc;
	private ScrollViewListView commentlist;
	private CommentListAdpater mCommentListAdpater;
	private CaeDescGridAdpater mGridAdpater;
	private ArrayList<CarInfoDetailInfo.commentInfo> list_comment;
	private ArrayList<String> list_desc;
	TestEaseDialog mDialog;
	ProgressDialog pd;

	/**
	 * The order data sent by onClick on the submit button; each value stays "" until LoadView gets
	 * a response with code 0.
	 */
	private String carid = "", img_smcar = "", carname = "", price = "",
			payMode = "", address = "", deposit = "", startDate = "", expectLease = "";

	private Button btn_tijiao;
	private ProgressWheel progress_wheel;
	/**
	 * Chat partner id taken from the response; onClick refuses to open chat while it is empty and
	 * lower-cases it before use.
	 */
	private String hx_username = "";

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carinfostwo);
		// Lets the layout draw under the system status and navigation bars.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// Read under the key "carId" and sent as the request's carId parameter; it is null if the
		// extra is missing.
		carid = getIntent().getStringExtra("carId");
		initview();
	}

	private void initview() {
		// Without a network only the spinner and content container are looked up and hidden; the
		// other views stay null, no click listeners are set and LoadView is never called.
		if (!checkNetWorkShowLog(this)) {
			progress_wheel = (ProgressWheel) findViewById(R.id.progress_wheel);
			lin_allview = (LinearLayout) findViewById(R.id.lin_allview);
			progress_wheel.setVisibility(View.GONE);
			lin_allview.setVisibility(View.GONE);
		} else {
			ad_viewPage = (ViewPager) findViewById(R.id.ad_viewPage);
			ll_dian = (LinearLayout) findViewById(R.id.ll_dian);
			r_bgback = (RelativeLayout) findViewById(R.id.r_bgback);
			scrollview = (ScrollViewExtend) findViewById(R.id.scrollview);
			r_back = (RelativeLayout) findViewById(R.id.r_back);
			txt_carname = (TextView) findViewById(R.id.txt_carname);
			txt_price = (TextView) findViewById(R.id.txt_price);
			txt_deposit = (TextView) findViewById(R.id.txt_deposit);
			txt_tran = (TextView) findViewById(R.id.txt_tran);
			txt_registerYear = (TextView) findViewById(R.id.txt_registerYear);
			txt_odometer = (TextView) findViewById(R.id.txt_odometer);
			txt_paymode = (TextView) findViewById(R.id.txt_paymode);
			txt_caraddress = (TextView) findViewById(R.id.txt_caraddress);
			grid_carDesc = (MyGridView) findViewById(R.id.grid_carDesc);
			txt_miaoshu = (TextView) findViewById(R.id.txt_miaoshu);
			txt_pailiang = (TextView) findViewById(R.id.txt_pailiang);
			commentlist = (ScrollViewListView) findViewById(R.id.commentlist);
			btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
			btn_tijiao.setOnClickListener(this);
			r_back = (RelativeLayout) findViewById(R.id.r_back);
			r_back.setOnClickListener(this);
			txt_chat = (TextView) findViewById(R.id.txt_chat);
			txt_chat.setOnClickListener(this);
			// Stops the grid taking focus, and the transparent selector hides its press highlight.
			grid_carDesc.setFocusable(false);
			grid_carDesc.setSelector(new ColorDrawable(Color.TRANSPARENT));
			commentlist.setDivider(null);
			// The header starts fully transparent and only gains opacity through the scroll
			// listener below.
			r_bgback.getBackground().setAlpha(0);
			scrollview.setScrollViewListener(new ScrollViewListener() {
				@Override
				public void onScrollChanged(ScrollViewExtend scrollView, int x,
						int y, int oldx, int oldy) {
					// Alpha is the scroll offset divided by 2.55 and truncated, e.g. y = 255 gives
					// 100 and y = 436 gives 170. From y = 437 on it exceeds 170 and is skipped, so
					// the last accepted value stays. Negative offsets give negative alpha and are
					// skipped too.
					int alpha = (int) (y / 2.55);
					if (alpha <= 170 && alpha >= 0) {
						r_bgback.getBackground().setAlpha(alpha);
					}
				}
			});
			// Bound before LoadView because LoadView and its callbacks toggle these two views.
			progress_wheel = (ProgressWheel) findViewById(R.id.progress_wheel);
			lin_allview = (LinearLayout) findViewById(R.id.lin_allview);
			LoadView();
		}
	}

	private void LoadView() {
		// Network is checked again here, although initview only calls this method after the same
		// check passed.
		if (!checkNetWorkShowLog(this)) {
			progress_wheel.setVisibility(View.GONE);
			lin_allview.setVisibility(View.GONE);
		} else {
			// The content stays hidden while loading and is only shown on a code 0 response.
			lin_allview.setVisibility(View.GONE);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("carId", carid);
			// The sign is computed from the map while it holds only carId, then added to it, so
			// the sign never covers itself.
			map.put("sign", MD5KEY.getSign(map));
			OkHttpClientManager.postAsyn(HttpURL.HTTP_CARINFO, map,
					new MyResultCallback<CarInfoDetailInfo>() {

						@Override
						public void onError(Request request, Exception e) {
							// On failure the spinner goes away but the content container stays
							// hidden, leaving an empty screen.
							ShowToast("加载错误");
							progress_wheel.setVisibility(View.GONE);
						}

						@Override
						public void onResponse(CarInfoDetailInfo response) {
							// Code 0 means success; the carousel is filled first, then the text
							// fields.
							if (response.getCode() == 0) {
								lin_allview.setVisibility(View.VISIBLE);
								progress_wheel.setVisibility(View.GONE);
								initAD(response.getCarInfo().getCarImgUrls());
								// 车辆信息
								CarInfoDetailInfo.carDetailInfo mDetailInfo = response
										.getCarInfo();

								txt_carname.setText(mDetailInfo.getBrandName()
										+ "  " + mDetailInfo.getSeriesName());
								// Rent is wrapped as currency per month, e.g. rent "3000" shows as
								// "￥3000/月".
								txt_price.setText("￥" + mDetailInfo.getRent()
										+ "/月");
								txt_deposit.setText(mDetailInfo.getDeposit());
								txt_pailiang.setText(mDetailInfo
										.getDisplacementText());
								txt_tran.setText(mDetailInfo
										.getTransmissionText());
								txt_registerYear.setText(mDetailInfo
										.getRegisterYear());
								txt_odometer.setText(mDetailInfo.getOdometer());
								txt_caraddress.setText(mDetailInfo.getAddress());

								// Only the exact string "1" picks the monthly label; every other
								// value shows the quarterly one.
								if (mDetailInfo.getPayMode().equals("1")) {
									txt_paymode.setText("按月付款");
								} else {
									txt_paymode.setText("按季付款");
								}
								// The comma-separated config string becomes one grid cell per
								// piece, e.g. "A,B,C" gives three cells.
								String[] config = StringSubUtil.split(
										mDetailInfo.getCarConfig(), ",");
								list_desc = new ArrayList<String>();
								for (int i = 0; i < config.length; i++) {
									list_desc.add(config[i]);
								}
								mGridAdpater = new CaeDescGridAdpater(
										CarInfosTwoActivty.this, list_desc);
								grid_carDesc.setAdapter(mGridAdpater);
								mGridAdpater.notifyDataSetChanged();

								txt_miaoshu.setText(mDetailInfo.getCarDesc());
								hx_username = mDetailInfo.getHx_username();
								// The comment adapter is only created when the list is non-null;
								// otherwise the list view keeps no adapter. The cast assumes the
								// response holds an ArrayList.
								if (response.getCommentList() != null) {
									list_comment = (ArrayList<CarInfoDetailInfo.commentInfo>) response
											.getCommentList();
									mCommentListAdpater = new CommentListAdpater(
											CarInfosTwoActivty.this,
											list_comment);
									commentlist.setAdapter(mCommentListAdpater);
									mCommentListAdpater
											.notifyDataSetChanged();
								}
								// 提交订单信息
								img_smcar = mDetailInfo
										.getCarSmallImgUrls()[0];
								// Together with the first small image taken just above (index 0,
								// so the array needs at least one entry), these fields are what
								// the submit button forwards. The car name uses the same
								// brand-plus-series format as the title.
								carname = mDetailInfo.getBrandName() + "  "
										+ mDetailInfo.getSeriesName();
								price = mDetailInfo.getRent();
								payMode = mDetailInfo.getPayMode();
								address = mDetailInfo.getAddress();
								deposit = mDetailInfo.getDeposit();
								startDate = mDetailInfo.getStartDate();
								expectLease = mDetailInfo.getExpectLease();

							} else {
								// A non-zero code hides the spinner, keeps the content hidden and
								// shows the server's message.
								progress_wheel.setVisibility(View.GONE);
								ShowToast(response.getMessage());
							}
						}
					});
		}
	}

	private void initAD(String[] carImgs) {
		listADbeans = new ArrayList<ADBean>();
		// Each URL gets its array index as a string id, e.g. two URLs get ids "0" and "1".
		for (int i = 0; i < carImgs.length; i++) {
			ADBean bean = new ADBean();
			bean.setId(i + "");
			bean.setImgUrl(carImgs[i]);
			listADbeans.add(bean);
		}
		// The pager and dot container must already be bound, which initview does before LoadView
		// runs.
		tu = new TuTu(ad_viewPage, ll_dian, this, listADbeans);
		tu.startViewPager(3500);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.r_back:
			finish();
			break;
		case R.id.btn_tijiao:
			// The id goes out under the lowercase key "carid", while this screen reads "carId".
			// The other values are whatever the last successful response stored.
			Intent mIntent = new Intent(this, OrderInfoActivty.class);
			mIntent.putExtra("carid", carid);
			mIntent.putExtra("img_smcar", img_smcar);
			mIntent.putExtra("carname", carname);
			mIntent.putExtra("price", price);
			mIntent.putExtra("payMode", payMode);
			mIntent.putExtra("address", address);
			mIntent.putExtra("deposit", deposit);
			mIntent.putExtra("expectLease", expectLease);
			mIntent.putExtra("startDate", startDate);
			startActivity(mIntent);
			break;
		case R.id.txt_chat:
			// Chat requires a non-empty login key; TextUtils.isEmpty covers both null and "".
			if (Config.LOGINKEY != "" && !TextUtils.isEmpty(Config.LOGINKEY)) {
				if (TextUtils.isEmpty(hx_username)) {
					ShowToast("hx_username is null!");
					return;
				} else {
					// The lower-cased id is stored back, so later clicks reuse it; e.g. "UserA"
					// becomes "usera".
					hx_username = hx_username.toLowerCase();
					Intent mIntent1 = new Intent(this, ChatActivty.class);
					mIntent1.putExtra("userId", hx_username);
					mIntent1.putExtra("chatType", 1);
					startActivity(mIntent1);
				}
			} else {
				// Without a login key the user is sent to the login screen instead of chat.
				startActivity(new Intent(this, LoginActivty.class));
			}

			break;
		}
	}
}
