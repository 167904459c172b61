/*
 * Shows the car owner's rental records in three tabs, each mapped to a status value of 1, 2 or 3
 * that is sent to the rent-list endpoint. A header view holding the three tab labels is added to
 * the list. Tapping a tab sets indexfrom, index and status together and calls SetList, which posts
 * the request and installs a new adapter only when the answer belongs to the tab still chosen.
 * Tapping a row opens CZShopJLActivty with that row's order id and indexfrom.
 */
package com.draderix.draderix;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderix.adpater.RentListAdpater;
import com.draderix.base.BaseActivity;
import com.draderix.model.RentListInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.Config;
import com.draderix.util.HttpURL;
import com.draderix.view.RotateLoading;
import com.draderix.xListView.XListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class CZJLActivty extends BaseActivity implements View.OnClickListener {

	private RelativeLayout lay_back;

	private RotateLoading rotateloading;
	private XListView list_jilu;
	private RentListAdpater mAdpater;

	// 最顶上的三个
	private TextView txt_zuyong_now; // 租用中
	private TextView txt_zuyong_time; // 当前租用
	private TextView txt_zuyong_lishi; // 租用历史

	/**
	 * Indexed by index and indexold, so positions 0, 1 and 2 must match the values the tab cases
	 * in onClick assign to index.
	 */
	private TextView[] txts;
	private int index = 0;
	private int indexold = 0;

	private ArrayList<RentListInfo.reListInfo> rentlist = new ArrayList<RentListInfo.reListInfo>();
	
	private int indexfrom=1;  //用来标记租用历史记录来源的 分别有 租用中 当前租用 租用历史
	
	/**
	 * Starts at 1 so the first SetList call from initview loads the first tab, matching txts[0]
	 * being selected there.
	 */
	private int status = 1; //租用历史记录筛选条件  1 租用中 2 当前租用 3 租用历史
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cheuzhujilu);
		
		initview();
	}

	private void initview() {

		list_jilu = (XListView) findViewById(R.id.list_jilu);

		rotateloading = (RotateLoading) findViewById(R.id.rotateloading);

		// Without a network both views are hidden, and SetList below also does nothing, so the
		// screen stays empty until a tab is tapped while a network is available.
		if (!checkNetWorkShowLog(CZJLActivty.this)) {
			rotateloading.setVisibility(View.GONE);
			list_jilu.setVisibility(View.GONE);
		}
		LinearLayout headView = (LinearLayout) LayoutInflater.from(
				CZJLActivty.this).inflate(R.layout.zukejilu_item, null);

		txt_zuyong_now = (TextView) headView.findViewById(R.id.txt_zuyong_now);
		txt_zuyong_now.setOnClickListener(this);
		txt_zuyong_time = (TextView) headView
				.findViewById(R.id.txt_zuyong_time);
		txt_zuyong_time.setOnClickListener(this);
		txt_zuyong_lishi = (TextView) headView
				.findViewById(R.id.txt_zuyong_lishi);
		txt_zuyong_lishi.setOnClickListener(this);

		txts = new TextView[] { txt_zuyong_now, txt_zuyong_time, txt_zuyong_lishi };

		txts[0].setSelected(true);

		list_jilu.addHeaderView(headView);

		lay_back = (RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		
		list_jilu.setDivider(null);
		list_jilu.setPullRefreshEnable(false);
		
		list_jilu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(checkNetWorkShowLog(CZJLActivty.this)){
					// 列表前有两个头部视图
					int itemIndex = position - 2;
					// Taps on the header rows or past the data fall outside rentlist and are
					// ignored; for example, position 2 maps to rentlist item 0.
					if (itemIndex < 0 || itemIndex >= rentlist.size()) {
						return;
					}
					Intent mIntent=new Intent(CZJLActivty.this, CZShopJLActivty.class);
					mIntent.putExtra("indexfrom", indexfrom);  //1租用中 2当前租用 3租用历史 
					mIntent.putExtra("orderId", rentlist.get(itemIndex).getOrderId());
					startActivity(mIntent);
				}
			}
		});
		
		SetList();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;

		case R.id.txt_zuyong_now: // 租用中
			indexfrom=1;
			index = 0;
			status = 1;
			SetList();
			break;

		case R.id.txt_zuyong_time: // 当前租用
			indexfrom=2;
			index = 1;
			status = 2;
			SetList();
			break;

		case R.id.txt_zuyong_lishi: // 租用历史
			indexfrom=3;
			index = 2;
			status = 3;
			SetList();
			break;

		}
		// Clear the old tab first, then select the new one, so a repeat click leaves its tab
		// selected. indexold is updated last so the next click clears this tab.
		txts[indexold].setSelected(false);
		txts[index].setSelected(true);
		indexold = index;
	}

	private void SetList() {
		if (checkNetWorkShowLog(CZJLActivty.this)) {
			// The spinner shows and the list hides while the request is out; the error, success
			// and failure branches below hide the spinner again.
			rotateloading.start();
			list_jilu.setVisibility(View.GONE);
			rotateloading.setVisibility(View.VISIBLE);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", Config.LOGINKEY);
			map.put("type", "carOwner");
			map.put("status", status+"");
			// The status at request time is captured so that onResponse can compare it with the
			// status current when the answer arrives.
			final int asked = status;
			OkHttpClientManager.postAsyn(HttpURL.HTTP_RENTLIST, map,
					new MyResultCallback<RentListInfo>() {

						@Override
						public void onError(Request request, Exception e) {
							ShowToast("加载错误");
							rotateloading.setVisibility(View.GONE);
						}

						@Override
						public void onResponse(RentListInfo response) {
							// An answer for a tab left since is dropped; the later request's answer shows.
							if (asked != status) {
								return;
							}
							if (response.getCode() == 0) {
								// rentlist is replaced rather than filled, so the item click
								// handler reads rows from the tab that was loaded last.
								rentlist = (ArrayList<RentListInfo.reListInfo>) response.getList();
								mAdpater = new RentListAdpater(CZJLActivty.this, rentlist);
								list_jilu.setAdapter(mAdpater);
								mAdpater.notifyDataSetChanged();
								rotateloading.setVisibility(View.GONE);
								list_jilu.setVisibility(View.VISIBLE);
							} else {
								rotateloading.setVisibility(View.GONE);
								ShowToast("加载失败：" + response.getMessage());
							}
						}
					});

		}

	}
}
