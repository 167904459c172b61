/*
 * Lists the car series of one brand in an expandable list, loaded from the server for the brand id
 * passed as the "carid" extra. Tapping a series either reports it back, when Config.isAdd is 2, or
 * opens SpecActivty for it, when Config.isAdd is 1. To report it, the screen broadcasts the
 * display name as "selectcarname", stores the series id in Config.SELECT_SeriesId and broadcasts
 * "seriesexit". This screen and the brand picker both finish on "seriesexit".
 */
package com.draderix.draderix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.draderix.adpater.ExListAdpater;
import com.draderix.base.BaseActivity;
import com.draderix.model.SeriesInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.Config;
import com.draderix.util.HttpURL;
import com.draderix.util.MD5KEY;
import com.draderix.view.RotateLoading;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 获取品牌车系信息
 * 
 */
public class SeriesActivty extends BaseActivity {

	private ExpandableListView exlistview;
	private ArrayList<SeriesInfo.seriescar> mList = new ArrayList<SeriesInfo.seriescar>();
	private ExListAdpater mExListAdpater;
	private Intent mIntent;
	private String carid, carName;
	private RelativeLayout lay_back;
	private RotateLoading rotateloading;
	private ReceiveBroadCast receiveBroadCast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getseries);
		mIntent = getIntent();
		carid = mIntent.getStringExtra("carid");
        carName = mIntent.getStringExtra("carname");
		initview();
		RegisteredBroadCast();

		exlistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Group and child positions index mList and each group's data list, so mList must
				// be the list the adapter was built from.
				String seriesId = mList.get(groupPosition).getData()
						.get(childPosition).getSeriesId();
                // The display name is the "carname" extra, two spaces, then the series name; "X"
                // and "Y" give "X  Y".
                String seriesName = carName + "  " + mList.get(groupPosition).getData()
                        .get(childPosition).getSeriesName();
				if (Config.isAdd == 2) {
                    Intent mIntent = new Intent();
                    mIntent.setAction("selectcarname");
                    mIntent.putExtra("carName",seriesName);
                    sendBroadcast(mIntent);

                    Intent mIntent1 = new Intent();
					mIntent1.setAction("seriesexit");
					sendBroadcast(mIntent1);
					Config.SELECT_SeriesId = mList.get(groupPosition).getData()
							.get(childPosition).getSeriesId();
                    finish();
				} else if (Config.isAdd == 1) {
					Intent mIntent = new Intent(SeriesActivty.this,
							SpecActivty.class);
					mIntent.putExtra("seriesId", seriesId);
                    mIntent.putExtra("carName",seriesName);
					startActivity(mIntent);
				}

				// Any other isAdd value does nothing but still consumes the click.
				return true;
			}
		});
	}

	private void initview() {
		exlistview = (ExpandableListView) findViewById(R.id.exlistview);
		exlistview.setDivider(null);
		rotateloading = (RotateLoading) findViewById(R.id.rotateloading);
		if (!checkNetWorkShowLog(SeriesActivty.this)) {
			rotateloading.setVisibility(View.GONE);
			exlistview.setVisibility(View.GONE);
		}
		// The list stays hidden and the spinner runs until the response arrives.
		exlistview.setVisibility(View.GONE);
		rotateloading.setVisibility(View.VISIBLE);
		rotateloading.start();

		// The sign is computed from the same brandId that goes into the query string, so both must
		// change together if the parameters change.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("brandId", carid);
		String HTTP_SERIESURL = HttpURL.HTTP_GETSERIES + "?brandId=" + carid
				+ "&sign=" + MD5KEY.getSign(map);

		OkHttpClientManager.getAsyn(HTTP_SERIESURL,
				new MyResultCallback<SeriesInfo>() {
					@Override
					public void onError(Request request, Exception e) {
						rotateloading.setVisibility(View.GONE);
						ShowToast("加载错误");
					}

					@Override
					public void onResponse(SeriesInfo response) {
						if (response.getCode() == 0) {
							// mList is replaced before any child can be clicked, since children
							// exist only once the adapter is set.
							mList = (ArrayList<SeriesInfo.seriescar>) response.getSeries();
							mExListAdpater = new ExListAdpater(
									SeriesActivty.this, mList);
							exlistview.setAdapter(mExListAdpater);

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
	}
	
	private void RegisteredBroadCast() {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		// Receiving its own "seriesexit" broadcast also finishes this screen, on top of the
		// explicit finish in the click handler.
		filter.addAction("seriesexit");
		registerReceiver(receiveBroadCast, filter);
	}

	public class ReceiveBroadCast extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("seriesexit")) {
				finish();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate.
		unregisterReceiver(receiveBroadCast);
	}
}
