/*
 * Shows the specifications of one car series in an expandable list and lets the user pick one.
 * onCreate reads the seriesId and carName extras, then initview starts a signed GET for that
 * series and shows a spinner until the callback fills the list. Picking a child stores the name
 * and that child's spec id in Config, sends the "seriesexit" and "specname" broadcasts, and closes
 * the screen.
 */
package com.draderix.draderix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.draderix.adpater.ExSpecListAdpater;
import com.draderix.base.BaseActivity;
import com.draderix.model.SpecInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.Config;
import com.draderix.util.HttpURL;
import com.draderix.util.MD5KEY;
import com.draderix.view.RotateLoading;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class SpecActivty extends BaseActivity {

	private ExpandableListView exlistview;
	private ExSpecListAdpater mExListAdpater;
	private Intent mIntent;
	private String seriesId;
	private RelativeLayout lay_back;
	/**
	 * Starts empty and is replaced by the server's list. Child clicks index into it, so it must be
	 * the same list the adapter shows.
	 */
	private ArrayList<SpecInfo.SpecCar> mList = new ArrayList<SpecInfo.SpecCar>();
	private RotateLoading rotateloading;
	private String specName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getspec);
		mIntent = getIntent();
		seriesId = mIntent.getStringExtra("seriesId");
		specName = mIntent.getStringExtra("carName");
		initview();
	}

	private void initview() {
		exlistview = (ExpandableListView) findViewById(R.id.exlistview);
		exlistview.setDivider(null);
		rotateloading = (RotateLoading) findViewById(R.id.rotateloading);
		if (!checkNetWorkShowLog(this)) {
			rotateloading.setVisibility(View.GONE);
			exlistview.setVisibility(View.GONE);
		}
		exlistview.setVisibility(View.GONE);
		rotateloading.setVisibility(View.VISIBLE);
		rotateloading.start();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("seriesId", seriesId);
		// Only seriesId is signed; the query string carries seriesId followed by sign.
		String HTTP_SPECCAR = HttpURL.HTTP_GETSPEC + "?" + "seriesId="
				+ seriesId + "&sign=" + MD5KEY.getSign(map);

		OkHttpClientManager.getAsyn(HTTP_SPECCAR,
				new MyResultCallback<SpecInfo>() {
					@Override
					public void onError(Request request, Exception e) {
						rotateloading.setVisibility(View.GONE);
						ShowToast("\u52a0\u8f7d\u5931\u8d25");
					}

					@Override
					public void onResponse(SpecInfo response) {
						if (response.getCode() == 0) {
							// The cast requires getSpec to return an ArrayList at runtime; any
							// other list type throws ClassCastException.
							mList = (ArrayList<SpecInfo.SpecCar>) response.getSpec();
							mExListAdpater = new ExSpecListAdpater(SpecActivty.this, mList);
							exlistview.setAdapter(mExListAdpater);
							// The spinner is hidden in every callback branch, but the list becomes
							// visible only on code 0.
							rotateloading.setVisibility(View.GONE);
							exlistview.setVisibility(View.VISIBLE);
						} else {
							rotateloading.setVisibility(View.GONE);
							ShowToast(response.getMessage());
						}
					}
				});
		lay_back = (RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		exlistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent mIntent = new Intent();
				mIntent.setAction("seriesexit");
				sendBroadcast(mIntent);
				Intent mIntent2 = new Intent();
				mIntent2.setAction("specname");
				// Config is written before the "specname" broadcast is sent. For group 1, child 2,
				// the id comes from mList.get(1).getData().get(2).
				Config.SpecName = specName;
				Config.SpecID = mList.get(groupPosition).getData()
						.get(childPosition).getSpecId();
				sendBroadcast(mIntent2);
				finish();
				return false;
			}
		});
	}
}
