/*
 * Shows the renter's rental records in a list under a header row of three tab views, and each tab
 * asks the server for the list with a different status value. onCreate builds the views through
 * initview, which loads the first tab. Tab clicks in onClick set index, indexfrom and status
 * together, then reload through SetList. Each successful reload replaces rentlist and the adapter.
 * A tapped row opens ZKShopJLActivty with the current indexfrom and that row's orderId.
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

public class ZKJLActivty extends BaseActivity implements View.OnClickListener {
	private RelativeLayout lay_back;
	private TextView txt_zuyong_now, txt_zuyong_time, txt_zuyong_lishi;
	private XListView list_jilu;
	private RotateLoading rotateloading;
	/**
	 * index is the selected tab's slot in txts and indexold the slot last marked selected, so
	 * onClick can clear one highlight and set the other.
	 */
	private int index = 0, indexold = 0;
	private ArrayList<RentListInfo.reListInfo> rentlist = new ArrayList<RentListInfo.reListInfo>();
	private RentListAdpater mAdpater;
	private TextView[] txts;
	/**
	 * indexfrom and status move in step with the tab: first tab 1, second 2, third 3. indexfrom
	 * goes to the next screen and status goes to the server.
	 */
	private int indexfrom = 1;
	private int status=1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zukejilu);
		initview();
		list_jilu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!checkNetWorkShowLog(ZKJLActivty.this)) {
					return;
				}
				Intent mIntent = new Intent(ZKJLActivty.this, ZKShopJLActivty.class);
				mIntent.putExtra("indexfrom", indexfrom);
				// the list has two header views before the first data row
				int itemIndex = position - 2;
				// The tab header row gives a negative index and the footer row one past the data.
				if (itemIndex < 0 || itemIndex >= rentlist.size()) {
					return;
				}
				mIntent.putExtra("orderId", rentlist.get(itemIndex).getOrderId());
				startActivity(mIntent);
			}
		});
	}

	private void initview() {
		list_jilu = (XListView) findViewById(R.id.list_jilu);
		rotateloading = (RotateLoading) findViewById(R.id.rotateloading);
		// Without a network both the spinner and the list stay hidden; SetList then returns at its
		// own check, so nothing is loaded.
		if (!checkNetWorkShowLog(ZKJLActivty.this)) {
			rotateloading.setVisibility(View.GONE);
			list_jilu.setVisibility(View.GONE);
		}
		LinearLayout headView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.zukejilu_item, null);
		txt_zuyong_now = (TextView) headView.findViewById(R.id.txt_zuyong_now);
		txt_zuyong_now.setOnClickListener(this);
		txt_zuyong_time = (TextView) headView.findViewById(R.id.txt_zuyong_time);
		txt_zuyong_time.setOnClickListener(this);
		txt_zuyong_lishi = (TextView) headView.findViewById(R.id.txt_zuyong_lishi);
		txt_zuyong_lishi.setOnClickListener(this);
		// The order here matches the tab indexes 0, 1 and 2 that onClick assigns.
		txts=new TextView[]{txt_zuyong_now,txt_zuyong_time,txt_zuyong_lishi};
		txts[0].setSelected(true);
		list_jilu.addHeaderView(headView);
		list_jilu.setPullRefreshEnable(false);
		list_jilu.setDivider(null);
		lay_back = (RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		SetList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.txt_zuyong_now:
			index = 0;
			indexfrom = 1;
			status=1;
			SetList();
			break;
		case R.id.txt_zuyong_time:
			indexfrom = 2;
			index = 1;
			status=2;
			SetList();
			break;
		case R.id.txt_zuyong_lishi:
			indexfrom = 3;
			index = 2;
			status=3;
			SetList();
			break;

		}
		// This also runs for the back view; index is unchanged then, so the same tab is cleared
		// and selected again.
		txts[indexold].setSelected(false);
		txts[index].setSelected(true);
		indexold = index;
	}

	private void SetList() {
		if (!checkNetWorkShowLog(ZKJLActivty.this)) {
			return;
		}
		rotateloading.start();
		list_jilu.setVisibility(View.GONE);
		rotateloading.setVisibility(View.VISIBLE);
		// Unlike the order list request, this request carries no sign entry.
		HashMap<String, String> map = new HashMap<>();
		map.put("userId", Config.LOGINKEY);
		map.put("type", "renter");
		map.put("status", status+"");
		// Holds the status this request sent so onResponse can compare it. For example, tapping
		// the second tab and then the third leaves status at 3, so a late answer with asked 2 is
		// ignored.
		final int asked = status;
		OkHttpClientManager.postAsyn(HttpURL.HTTP_RENTLIST, map,
				new MyResultCallback<RentListInfo>() {
					@Override
					public void onError(Request request, Exception e) {
						ShowToast("加载错误");
						// The list stays hidden here, as SetList set it before the call.
						rotateloading.setVisibility(View.GONE);
					}

					@Override
					public void onResponse(RentListInfo response) {
						// An answer for a tab left since is dropped; the later request's answer shows.
						if (asked != status) {
							return;
						}
						if (response.getCode() == 0) {
							// The new adapter is built around the same list that onItemClick
							// indexes, so a tapped row maps to the record the adapter shows.
							rentlist = (ArrayList<RentListInfo.reListInfo>) response.getList();
							mAdpater = new RentListAdpater(ZKJLActivty.this, rentlist);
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
