/*
 * Searches cars by keyword as the user types. Each text change resets to page 1 and posts the
 * keyword, Config.SELECT_CityId, pageIndex, a page size of 20 and the last recordCount to the
 * search endpoint. Results fill an XListView through AllListAdpater. onLoadMore advances the page
 * and sets isload, so that response is appended instead of replacing the list. Tapping a row opens
 * CarInfoActivty with that car's id.
 */
package com.draderix.draderix;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.draderix.adpater.AllListAdpater;
import com.draderix.base.BaseActivity;
import com.draderix.model.CarListInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.Config;
import com.draderix.util.HttpURL;
import com.draderix.util.MD5KEY;
import com.draderix.util.city.ClearEditText;
import com.draderix.view.RotateLoading;
import com.draderix.xListView.XListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class SeachActivty extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	private RelativeLayout lay_back;
	private ClearEditText et_seach;
	private ArrayList<CarListInfo.listinfo> mList;
	/**
	 * A 1-based index sent as pageIndex. It is reset to 1 on each text change, incremented by
	 * onLoadMore, and rolled back when a load-more request fails.
	 */
	private int page = 1;
	private XListView seachlist;
	private RotateLoading rotateloading;
	/**
	 * False for a fresh search, which shows the spinner and replaces the list. True for a
	 * load-more, which keeps the list visible and appends to it.
	 */
	private boolean isload = false;
	private AllListAdpater mAdpater;
	/**
	 * recordCount starts empty and is then set from each successful response. It is not reset when
	 * the keyword changes, so a new keyword is sent with the previous search's count.
	 */
	private String seachcontent, recordCount = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seach);
		mList = new ArrayList<CarListInfo.listinfo>();

		initview();
	}

	private void initview() {
		lay_back = (RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);

		et_seach = (ClearEditText) findViewById(R.id.et_seach);
		rotateloading = (RotateLoading) findViewById(R.id.rotateloading);
		seachlist = (XListView) findViewById(R.id.seachlist);
		// Both pull gestures start off. Load-more is turned on later only when a response returns
		// a full page of 20.
		seachlist.setPullLoadEnable(false);
		seachlist.setPullRefreshEnable(false);
		seachlist.setDivider(null);
		seachlist.setXListViewListener(this);

		et_seach.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				seachcontent = s + "";
				if (seachcontent.equals("")
						|| TextUtils.isEmpty(seachcontent)) {
					rotateloading.setVisibility(View.GONE);
					seachlist.setVisibility(View.GONE);
				} else {
					// Typing leaves load-more mode, so the next response replaces the list from
					// page 1.
					isload = false;
					page = 1;
					SeachCar(seachcontent);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		seachlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (checkNetWorkShowLog(SeachActivty.this)) {
					// The row position is shifted by one before indexing mList, so position 1 maps
					// to mList.get(0).
					String carId = mList.get(position - 1).getCarId();
					Intent mIntent = new Intent(SeachActivty.this,
							CarInfoActivty.class);
					mIntent.putExtra("carId", carId);
					startActivity(mIntent);
				}
			}
		});
	}

	/**
	 * 搜索车辆
	 * */
	private void SeachCar(final String content) {
		if (checkNetWorkShowLog(this)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("cityId", Config.SELECT_CityId);
			map.put("keyword", content);
			map.put("pageIndex", page + "");
			map.put("pageSize", 20 + "");
			map.put("recordCount", recordCount);
			map.put("sign", MD5KEY.getSign(map));
			// Only a fresh search shows the spinner and hides the list; a load-more leaves the
			// current results on screen.
			if (!isload) {
				rotateloading.setVisibility(View.VISIBLE);
				rotateloading.start();
				seachlist.setVisibility(View.GONE);
			}

			OkHttpClientManager.postAsyn(HttpURL.HTTP_SEARCH, map,
					new MyResultCallback<CarListInfo>() {

						@Override
						public void onError(Request request, Exception e) {
							rotateloading.stop();
							ShowToast("加载错误");
							// A failed load-more gives its page back and stops the footer.
							if (isload) {
								page--;
								onLoad();
							}
						}

						@Override
						public void onResponse(CarListInfo response) {
							// An answer for text that has since changed is dropped.
							if (!content.equals(seachcontent)) {
								return;
							}
							if (response.getCode() == 0) {
								recordCount = response.getPageInfo()
										.getRecordCount();
								// A short page ends paging. For example, 20 rows enables
								// load-more, while 7 rows disables it.
								if (response.getList().size() < 20) {
									seachlist.setPullLoadEnable(false);
								} else {
									seachlist.setPullLoadEnable(true);
								}
								// An empty next page keeps the results already listed.
								if (response.getList().size() == 0 && !isload) {
									ShowToast("没有找到相关信息！");
									rotateloading.setVisibility(View.GONE);
									seachlist.setVisibility(View.GONE);
								} else {
									if (isload) {
										onLoad();
										mList.addAll(response.getList());
										mAdpater.notifyDataSetChanged();
									} else {
										mList.clear();
										// mList now refers to the response's own list, and a new
										// adapter is built over it. Later load-more pages are
										// appended to this same list object.
										mList = (ArrayList<CarListInfo.listinfo>) response
												.getList();
										if (mList.size() > 0) {
											mAdpater = new AllListAdpater(
													SeachActivty.this, mList);
											seachlist.setAdapter(mAdpater);
											mAdpater.notifyDataSetChanged();
											rotateloading.setVisibility(View.GONE);
											seachlist.setVisibility(View.VISIBLE);
										} else {
											ShowToast("沒有找到相关信息！");
										}
									}
								}
							} else {
								ShowToast(response.getMessage());
							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		}
	}

	/**
	 * Stops both the refresh header and the load-more footer, so neither indicator is left
	 * spinning after a load-more ends.
	 */
	private void onLoad() {
		seachlist.stopRefresh();
		seachlist.stopLoadMore();
	}

	/**
	 * Left empty because pull-to-refresh is disabled in initview.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request. If the request fails, onError steps it back, so
		// the next attempt asks for the same page again.
		page++;
		isload = true;
		SeachCar(seachcontent);
	}
}
