/*
 * Shows a brand picker: a fixed row of hot brands sits as a header above a letter-indexed list of
 * brands fetched from the server, with a search box and a letter side bar. A click in either place
 * sets brandId and isSelect, then finishes the screen. onDestroy then copies brandId into
 * Config.SELECT_BrandId, clears the series id and broadcasts "cartypeselect" and "load".
 * SourceDateList is the list the adapter shows and the one list clicks index into, while mList
 * holds the fetched brands that every rebuild starts from. A "seriesexit" broadcast, as sent by
 * SeriesActivty, also closes the screen, and onDestroy publishes only if isSelect is set.
 */
package com.draderix.draderix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderix.adpater.HotCarTypeGridAdpater;
import com.draderix.base.BaseActivity;
import com.draderix.model.CarBrandsInfo;
import com.draderix.model.HotCarTypeInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.Config;
import com.draderix.util.HttpURL;
import com.draderix.util.city.CharacterParser;
import com.draderix.util.city.ClearEditText;
import com.draderix.util.city.PinyinComparator;
import com.draderix.util.city.SideBar;
import com.draderix.util.city.SortAdapter;
import com.draderix.util.city.SortModel;
import com.draderix.view.RotateLoading;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择车型
 * 
 */
public class SelectCarTypeActicty extends BaseActivity {

	private ClearEditText mClearEditText;
	private HotCarTypeGridAdpater mHotCarTypeGridAdpater;
	private GridView hot_grid_cartype;
	private LinearLayout headview;
	private ArrayList<HotCarTypeInfo> list_cartype;
	private RelativeLayout lay_back;
	private RotateLoading rotateloading;
	private LinearLayout lay_all;

	/**
	 * Holds the brands from the last successful response, and filledData rebuilds the display
	 * lists from it for each search.
	 */
	private ArrayList<CarBrandsInfo.AllBrandsInfo> mList = new ArrayList<CarBrandsInfo.AllBrandsInfo>();// 总源
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;

	private CharacterParser characterParser;
	/**
	 * The list the adapter currently shows; it is replaced rather than edited when the response
	 * arrives or the search text changes, so click handlers read it at click time.
	 */
	private List<SortModel> SourceDateList;
	private List<SortModel> TypeList;

	private PinyinComparator pinyinComparator;

	String brandId;

	private ReceiveBroadCast receiveBroadCast;
	/**
	 * onDestroy publishes brandId only when this is true, so leaving by the back button or by
	 * broadcast without a pick changes nothing in Config.
	 */
	private boolean isSelect = false;// 是否点击选择了车型

	/**
	 * Set only by filterData: true while the search text is non-empty, which is also exactly when
	 * the header is removed from the list.
	 */
	private boolean isSeach = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartype);
		// Both lists are created before initViews so that they exist before any response arrives.
		SourceDateList = new ArrayList<SortModel>();
		TypeList = new ArrayList<SortModel>();
		initViews();
		RegisteredBroadCast();
	}

	private void initViews() {
		lay_all = (LinearLayout) findViewById(R.id.lay_all);
		rotateloading = (RotateLoading) findViewById(R.id.rotateloading);
		// Without network the content and spinner are hidden, and the request, search box and back
		// button further down are never wired up.
		if (!checkNetWorkShowLog(SelectCarTypeActicty.this)) {
			lay_all.setVisibility(View.GONE);
			rotateloading.setVisibility(View.GONE);
		}

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Finds the first item under the touched letter; the header count is added because
				// ListView positions include the hot brands header, so adapter index 3 becomes
				// list position 4 while the header is shown.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position + sortListView.getHeaderViewsCount());
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 非搜索状态下列表带有热门车型头部，需减去头部位置
				if (isSeach) {
					brandId = SourceDateList.get(position).getId();
				}
				else {
					// With the header shown, tapping list position 1 selects SourceDateList index
					// 0.
					brandId = SourceDateList.get(position-1).getId();
				}
				isSelect = true;
				// finish leads to onDestroy, which is where brandId is actually published.
				finish();
			}
		});

		// Inflated once, then removed or re-added by filterData as the search text fills or
		// empties.
		headview = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.hotcartype, null);
		hot_grid_cartype = (GridView) headview
				.findViewById(R.id.hot_grid_cartype);
		// AddCarType must run before setGridView, which reads the size of list_cartype.
		AddCarType();
		setGridView();
		sortListView.addHeaderView(headview);

		hot_grid_cartype.setSelector(new ColorDrawable(Color.TRANSPARENT));
		hot_grid_cartype
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						// Grid positions index list_cartype directly, since the grid itself has no
						// header.
						brandId = list_cartype.get(position).getCartypeid();
						isSelect = true;
						System.out.println(">>>>>>>>>cartypeid:"
								+ Config.SELECT_BrandId);
						finish();
					}
				});

		if (checkNetWorkShowLog(SelectCarTypeActicty.this)) {

			lay_all.setVisibility(View.GONE);
			rotateloading.setVisibility(View.VISIBLE);
			rotateloading.start();

			// Asynchronous: the list stays hidden behind the spinner until onResponse, and the
			// adapter does not exist before then.
			OkHttpClientManager.getAsyn(HttpURL.HTTP_GETVALIDBRANDS,
					new MyResultCallback<CarBrandsInfo>() {
						@Override
						public void onError(Request request, Exception e) {
							ShowToast("加载错误");
							rotateloading.setVisibility(View.GONE);
						}

						@Override
						public void onResponse(CarBrandsInfo response) {
							// Code 0 is treated as success; any other code shows the server
							// message and leaves the content hidden.
							if (response.getCode() == 0) {
								rotateloading.setVisibility(View.GONE);
								lay_all.setVisibility(View.VISIBLE);

								mList = (ArrayList<CarBrandsInfo.AllBrandsInfo>) response.getAllBrands();
								SourceDateList = filledData(mList);
								TypeList = filledData(mList);
								// Sorted by pinyin before the adapter is built, so the first
								// display is already alphabetical.
								Collections.sort(SourceDateList, pinyinComparator);
								adapter = new SortAdapter(SelectCarTypeActicty.this,
										SourceDateList);
								sortListView.setAdapter(adapter);
							} else {
								rotateloading.setVisibility(View.GONE);
								ShowToast(response.getMessage());
							}
						}
					});

			mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
			mClearEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Every change refilters from scratch through filterData.
					filterData(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			lay_back = (RelativeLayout) findViewById(R.id.lay_back);
			lay_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}
	}

	/**
	 * Lays the hot brands out as one horizontal row: numColumns equals the item count, each column
	 * is 100 dp, and the grid is 104 dp per item wide, all multiplied by density. For example, 8
	 * brands at density 2.0 give a grid 8 × 104 × 2 = 1664 px wide with 200 px columns.
	 */
	private void setGridView() {
		int size = list_cartype.size();
		int length = 100;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
				LinearLayout.LayoutParams.FILL_PARENT);
		hot_grid_cartype.setLayoutParams(params);
		hot_grid_cartype.setColumnWidth(itemWidth);
		hot_grid_cartype.setHorizontalSpacing(5);
		hot_grid_cartype.setStretchMode(GridView.NO_STRETCH);
		hot_grid_cartype.setNumColumns(size);
		mHotCarTypeGridAdpater = new HotCarTypeGridAdpater(
				SelectCarTypeActicty.this, list_cartype);
		hot_grid_cartype.setAdapter(mHotCarTypeGridAdpater);
	}

	/**
	 * Builds a fresh SortModel list in input order, taking name and id from each brand. The
	 * section letter is the first character of the name's pinyin, uppercased, and anything outside
	 * A–Z becomes "#". A pinyin starting with "b" gives "B", and one starting with a digit gives
	 * "#".
	 */
	private List<SortModel> filledData(ArrayList<CarBrandsInfo.AllBrandsInfo> mList) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < mList.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(mList.get(i).getBrandName());
			sortModel.setId(mList.get(i).getBrandId());
			String pinyin = characterParser.getSelling(mList.get(i)
					.getBrandName());
			String sortString = pinyin.substring(0, 1).toUpperCase();

			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;
	}

	/**
	 * Empty text rebuilds the full list from mList and brings the header back. Any other text
	 * filters the full list built from mList. isSeach tracks the header so that item clicks
	 * can map positions correctly.
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			SourceDateList = filledData(mList);
			sortListView.addHeaderView(headview);
            isSeach = false;
		} else {
			filterDateList.clear();
			sortListView.removeHeaderView(headview);
            isSeach = true;
			// A brand matches if its name contains the text or its pinyin starts with it; both
			// checks are case-sensitive.
			for (SortModel sortModel : filledData(mList)) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr)) {
					filterDateList.add(sortModel);
				}
			}
			// The previous list is emptied before SourceDateList is pointed at the matches.
			SourceDateList.clear();
			SourceDateList = filterDateList;
		}

		// 根据a-z进行排序
		Collections.sort(SourceDateList, pinyinComparator);
		// Sorting runs after both branches, and the adapter is handed the new list object because
		// SourceDateList was reassigned.
		adapter.updateListView(SourceDateList);
	}

	private void RegisteredBroadCast() {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		// SeriesActivty sends "seriesexit" after a series is picked, so this screen closes as
		// well.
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
		unregisterReceiver(receiveBroadCast);
		// Only a completed pick reaches here. Config gets the new brand id with the series id
		// reset to empty, and listeners are told through "cartypeselect" and "load".
		if (isSelect) {
			Config.SELECT_BrandId = brandId;
			Config.SELECT_SeriesId = "";
			Intent mIntent = new Intent();
			mIntent.setAction("cartypeselect");
			sendBroadcast(mIntent);
			Intent mIntent3 = new Intent();
			mIntent3.setAction("load");
			sendBroadcast(mIntent3);
            Config.ISONE = false  ;
		}
	}

	/**
	 * This is the fixed hot brands list. The second argument is the id that a grid click stores in
	 * brandId.
	 */
	private void AddCarType() {
		list_cartype = new ArrayList<HotCarTypeInfo>();
		list_cartype.add(new HotCarTypeInfo(R.drawable.bmw, "118"));
		list_cartype.add(new HotCarTypeInfo(R.drawable.buick, "119"));
		list_cartype.add(new HotCarTypeInfo(R.drawable.audi, "115"));
		list_cartype.add(new HotCarTypeInfo(R.drawable.volkswagen, "136"));
		list_cartype.add(new HotCarTypeInfo(R.drawable.biyadi, "124"));
		list_cartype.add(new HotCarTypeInfo(R.drawable.rongwei, "202"));
		list_cartype.add(new HotCarTypeInfo(R.drawable.mercedes1, "123"));
		list_cartype.add(new HotCarTypeInfo(R.drawable.honda, "121"));
	}

}
