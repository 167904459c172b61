/*
 * Loads the brand list from HttpURL.HTTP_GETVALIDBRANDS while a spinner turns, then shows each
 * brand's name in a plain list. A tap passes that brand's id and name to SeriesActivty. A receiver
 * for the "seriesexit" broadcast closes this screen too; it is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.draderix.draderix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.draderix.base.BaseActivity;
import com.draderix.model.CarBrandsInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.HttpURL;
import com.draderix.view.RotateLoading;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

/**
 * 选择品牌: lists the brands; a tap opens SeriesActivty for that brand. Closes on "seriesexit", which the series and
 * spec screens send once a choice is made.
 */
public class CarTypeActivty extends BaseActivity {

	private ListView list_level1;
	private RotateLoading rotateloading;
	/**
	 * Starts empty and is replaced by the server's list. Its order matches the rows, because the
	 * row names are built from it in the same order.
	 */
	private ArrayList<CarBrandsInfo.AllBrandsInfo> mList = new ArrayList<CarBrandsInfo.AllBrandsInfo>();
	private ReceiveBroadCast receiveBroadCast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testcartype);
		RelativeLayout lay_back = (RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		rotateloading = (RotateLoading) findViewById(R.id.rotateloading);
		list_level1 = (ListView) findViewById(R.id.list_level1);
		list_level1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent(CarTypeActivty.this, SeriesActivty.class);
				// The position indexes mList directly, which is correct only because the adapter
				// rows come from that same list.
				mIntent.putExtra("carid", mList.get(position).getBrandId());
				mIntent.putExtra("carname", mList.get(position).getBrandName());
				startActivity(mIntent);
			}
		});
		receiveBroadCast = new ReceiveBroadCast();
		// Must stay paired with unregisterReceiver in onDestroy, or the receiver leaks once the
		// screen is gone.
		registerReceiver(receiveBroadCast, new IntentFilter("seriesexit"));
		LoadBrands();
	}

	private void LoadBrands() {
		// With no network the spinner is hidden and nothing is requested, leaving the list empty.
		if (!checkNetWorkShowLog(this)) {
			rotateloading.setVisibility(View.GONE);
			return;
		}
		rotateloading.start();
		OkHttpClientManager.getAsyn(HttpURL.HTTP_GETVALIDBRANDS, new MyResultCallback<CarBrandsInfo>() {
			@Override
			public void onError(Request request, Exception e) {
				rotateloading.setVisibility(View.GONE);
				ShowToast("加载错误");
			}

			@Override
			public void onResponse(CarBrandsInfo response) {
				rotateloading.setVisibility(View.GONE);
				// Code 0 means success; any other code shows the server's message and keeps the
				// current list.
				if (response.getCode() == 0) {
					mList = (ArrayList<CarBrandsInfo.AllBrandsInfo>) response.getAllBrands();
					ArrayList<String> names = new ArrayList<String>();
					for (CarBrandsInfo.AllBrandsInfo brand : mList) {
						names.add(brand.getBrandName());
					}
					// Reuses the series_item_car row and its txt_name view, so brand rows look
					// like series rows.
					list_level1.setAdapter(new ArrayAdapter<String>(CarTypeActivty.this, R.layout.series_item_car,
							R.id.txt_name, names));
				} else {
					ShowToast(response.getMessage());
				}
			}
		});
	}

	public class ReceiveBroadCast extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// Another screen has finished the choice, so this one leaves the back stack as well.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiveBroadCast);
	}
}
