/*
 * Loads the renter's order list once, when the screen opens, into a list with pull refresh turned
 * off. initview wires the views and calls LoadList. LoadList posts the user key and type, with a
 * sign, to the order list URL and shows the spinner until the reply arrives. A reply with code 0
 * replaces the list and adapter; any other code, or a failed request, hides the spinner and shows
 * a toast.
 */
package com.draderix.draderix;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.draderix.adpater.ZKOrderListAdpater;
import com.draderix.base.BaseActivity;
import com.draderix.model.OrderListInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.Config;
import com.draderix.util.HttpURL;
import com.draderix.util.MD5KEY;
import com.draderix.view.RotateLoading;
import com.draderix.xListView.XListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class ZKOrderListActivty extends BaseActivity implements View.OnClickListener {
	private RelativeLayout lay_back;
	private XListView orderlist;
	private ZKOrderListAdpater mAdpater;
	private ArrayList<OrderListInfo.orListInfo> mList;
	private RotateLoading rotateloading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zukeorderlist);
		initview();
	}

	private void initview() {
		lay_back = (RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		orderlist=(XListView) findViewById(R.id.orderlist);
		orderlist.setDivider(null);
		orderlist.setPullRefreshEnable(false);
		rotateloading = (RotateLoading) findViewById(R.id.rotateloading);
		LoadList();
	}

	private void LoadList() {
		// With no network nothing is requested and the spinner is never started.
		if (!checkNetWorkShowLog(ZKOrderListActivty.this)) {
            return;
        }
		HashMap<String, String> map = new HashMap<>();
		map.put("userId", Config.LOGINKEY);
		map.put("type", "renter");
		// The sign is added last so it is computed only over the userId and type entries already
		// in the map.
		map.put("sign", MD5KEY.getSign(map));
		rotateloading.start();
		rotateloading.setVisibility(View.VISIBLE);
		orderlist.setVisibility(View.GONE);
		OkHttpClientManager.postAsyn(HttpURL.HTTP_ORDERLIST, map,
				new MyResultCallback<OrderListInfo>() {
					@Override
					public void onError(Request request, Exception e) {
						ShowToast("加载错误");
						// The list stays hidden, as it was set before the request went out.
						rotateloading.setVisibility(View.GONE);
					}

					@Override
					public void onResponse(OrderListInfo response) {
						if (response.getCode() == 0) {
							rotateloading.setVisibility(View.GONE);
							orderlist.setVisibility(View.VISIBLE);
							// The adapter is rebuilt around the new list rather than updated in
							// place.
							mList = (ArrayList<OrderListInfo.orListInfo>) response.getList();
								mAdpater=new ZKOrderListAdpater(ZKOrderListActivty.this, mList);
								orderlist.setAdapter(mAdpater);
								 mAdpater.notifyDataSetChanged();
						} else {
							rotateloading.setVisibility(View.GONE);
							ShowToast("加载失败：" + response.getMessage());
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		default:
			break;
		}
	}
}
