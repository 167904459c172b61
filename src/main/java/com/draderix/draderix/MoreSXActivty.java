/*
 * Gathers search filters on one screen and hands them to the rest of the app through static Config
 * fields. Two range bars store whole-number bounds, two groups of three chips store a code from
 * "1" to "3", the district grid stores one district id or a different city code, and the text box
 * stores a keyword. Two labels are filled by broadcasts that other screens send while this one is
 * open. Tapping txt_select copies every stored value into Config, broadcasts "load" and closes the
 * screen. Values left untouched keep their defaults: 0 for the bars and "" for chips and keyword.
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
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderix.adpater.AddressGridAdpater;
import com.draderix.base.BaseActivity;
import com.draderix.model.DistrictInfo;
import com.draderix.util.Config;
import com.draderix.util.city.ClearEditText;
import com.draderix.view.MyGridView;
import com.draderix.view.ScrollViewExtend;
import com.draderix.view.SeekBarPressure;

import java.util.ArrayList;

/**
 * Handles every tap on the back row, the two picker rows, the six chips and the select button
 * through one switch on view id.
 */
public class MoreSXActivty extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled only by the seek bar callbacks, so they stay 0 unless a bar has been moved.
	 */
	private int time_low, time_high, price_low, price_high;
	private SeekBarPressure bar_time, bar_price;
	private TextView txt_car_time, txt_car_price;

	private TextView txt_size_five_simal, txt_size_five, txt_size_seven;
	private TextView[] txts_size;

	private TextView txt_cartype_zi, txt_car_type_shou, txt_cartype_no; // 选车需求
																		// -车型
	private TextView[] txts_cartype;

	/**
	 * size and tran stay "" until a chip is tapped, and cityCode starts as the code used whenever
	 * a grid district is the choice.
	 */
	private String size = "", tran = "", cityCode = "310100",
			tmpKeyword = "";
	private AddressGridAdpater mAddressGridAdpater;
	private ArrayList<DistrictInfo> list_add;

	private RelativeLayout lay_back, r_lay_cartype, r_lay_pailiang;

	private boolean isNetWork;

	private TextView txt_carspecname, txt_select, txt_carpailiang;

	/**
	 * Holds at most one district id, because every grid tap clears the list first.
	 */
	private ArrayList<String> districtSelectedList;
	
	private ScrollViewExtend mScrollView;
	private MyGridView address_grid;
	private ClearEditText moreSearchClearEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.moreshaixuan);
		initView();
		RegisteredBroadCast();

	}

	/**
	 * Address() must run before the adapter is built, or the adapter would receive a null
	 * list_add.
	 */
	private void initView() {
		ChangeSeekbarByTime();
		ChangeSeekbarByprice();
		Address();
		
		districtSelectedList = new ArrayList<String>();
		
		mScrollView = (ScrollViewExtend) findViewById(R.id.mScrollView);
		// Starts the page scrolled 20 pixels down instead of at the very top.
		mScrollView.smoothScrollTo(0, 20);
		// 车座
		txt_size_five_simal = (TextView) findViewById(R.id.txt_size_five_simal);
		txt_size_five = (TextView) findViewById(R.id.txt_size_five);
		txt_size_seven = (TextView) findViewById(R.id.txt_size_seven);
		// The array order, index 0 to 2, is the order the chip helpers and the size codes "1" to
		// "3" rely on.
		txts_size  = new TextView[]{txt_size_five_simal,txt_size_five,txt_size_seven};
		txts_size[0].setOnClickListener(this);
		txts_size[1].setOnClickListener(this);
		txts_size[2].setOnClickListener(this);
		
		// 车型/选车需求 -车型
		txt_cartype_zi = (TextView) findViewById(R.id.txt_cartype_zi);
		txt_car_type_shou = (TextView) findViewById(R.id.txt_car_type_shou);
		txt_cartype_no = (TextView) findViewById(R.id.txt_cartype_no);
		txts_cartype  = new TextView[]{txt_cartype_zi,txt_car_type_shou,txt_cartype_no};
		txts_cartype[0].setOnClickListener(this);
		txts_cartype[1].setOnClickListener(this);
		txts_cartype[2].setOnClickListener(this);
		address_grid = (MyGridView) findViewById(R.id.address_gridview);
		isNetWork = checkNetWorkShowLog(this);
		mAddressGridAdpater = new AddressGridAdpater(MoreSXActivty.this,
				list_add);
		address_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		address_grid.setAdapter(mAddressGridAdpater);
		address_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Marks the tapped cell as selected and redraws it, so only one cell is shown
				// highlighted at a time.
				mAddressGridAdpater.setSelectItem(position);
				mAddressGridAdpater.notifyDataSetChanged();
				// 最后一项是另一座城市，其余为上海的区
				if(position == list_add.size()-1 ){
					districtSelectedList.clear();
					// Picking the last cell sends no district, only that cell's id as the city
					// code.
					cityCode = list_add.get(position).getId();
				}else{
					// One district at a time, as the grid highlights one.
					districtSelectedList.clear();
					districtSelectedList.add(list_add.get(position).getId());
					cityCode = "310100";
				}
			}

		});
		lay_back = (RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		r_lay_cartype = (RelativeLayout) findViewById(R.id.r_lay_cartype);
		r_lay_cartype.setOnClickListener(this);

		r_lay_pailiang = (RelativeLayout) findViewById(R.id.r_lay_pailiang);
		r_lay_pailiang.setOnClickListener(this);

		txt_carspecname = (TextView) findViewById(R.id.txt_carspecname);
		txt_carpailiang = (TextView) findViewById(R.id.txt_carpailiang);
		
		txt_select = (TextView) findViewById(R.id.txt_select);
		txt_select.setOnClickListener(this);
		moreSearchClearEditText = (ClearEditText) findViewById(R.id.shaixuan_search_edit);
		moreSearchClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Holds the latest full text on every edit, so the keyword is ready without
				// reading the box at submit time.
				tmpKeyword = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Builds the grid data in display order, and the city cell must stay last because the click
	 * handler tests for position size()-1.
	 */
	private void Address() {
		list_add = new ArrayList<DistrictInfo>();
		mDistrictInfo = new DistrictInfo();
		mDistrictInfo.setName("黄浦区");
		mDistrictInfo.setId("310101");
		list_add.add(mDistrictInfo);
		mDistrictInfo = new DistrictInfo();
		mDistrictInfo.setName("徐汇区");
		mDistrictInfo.setId("310104");
		list_add.add(mDistrictInfo);
		mDistrictInfo = new DistrictInfo();
		mDistrictInfo.setName("长宁区");
		mDistrictInfo.setId("310105");
		list_add.add(mDistrictInfo);
		mDistrictInfo = new DistrictInfo();
		mDistrictInfo.setName("静安区");
		mDistrictInfo.setId("310106");
		list_add.add(mDistrictInfo);
		mDistrictInfo = new DistrictInfo();
		mDistrictInfo.setName("普陀区");
		mDistrictInfo.setId("310107");
		list_add.add(mDistrictInfo);
		mDistrictInfo = new DistrictInfo();
		mDistrictInfo.setName("闸北区");
		mDistrictInfo.setId("310108");
		list_add.add(mDistrictInfo);
		mDistrictInfo = new DistrictInfo();
		mDistrictInfo.setName("虹口区");
		mDistrictInfo.setId("310109");
		list_add.add(mDistrictInfo);
		mDistrictInfo = new DistrictInfo();
		mDistrictInfo.setName("杨浦区");
		mDistrictInfo.setId("310110");
		list_add.add(mDistrictInfo);
		mDistrictInfo = new DistrictInfo();
		mDistrictInfo.setName("闵行区");
		mDistrictInfo.setId("310112");
		list_add.add(mDistrictInfo);
		mDistrictInfo = new DistrictInfo();
		mDistrictInfo.setName("宝山区");
		mDistrictInfo.setId("310113");
		list_add.add(mDistrictInfo);
		mDistrictInfo = new DistrictInfo();
		mDistrictInfo.setName("嘉定区");
		mDistrictInfo.setId("310114");
		list_add.add(mDistrictInfo);
		mDistrictInfo = new DistrictInfo();
		mDistrictInfo.setName("浦东新区");
		mDistrictInfo.setId("310115");
		list_add.add(mDistrictInfo);
		mDistrictInfo = new DistrictInfo();
		mDistrictInfo.setName("金山区");
		mDistrictInfo.setId("310116");
		list_add.add(mDistrictInfo);
		mDistrictInfo = new DistrictInfo();
		mDistrictInfo.setName("松江区");
		mDistrictInfo.setId("310117");
		list_add.add(mDistrictInfo);
		mDistrictInfo = new DistrictInfo();
		mDistrictInfo.setName("青浦区");
		mDistrictInfo.setId("310118");
		list_add.add(mDistrictInfo);
		mDistrictInfo = new DistrictInfo();
		mDistrictInfo.setName("奉贤区");
		mDistrictInfo.setId("310120");
		list_add.add(mDistrictInfo);
		mDistrictInfo = new DistrictInfo();
		mDistrictInfo.setName("崇明县");
		mDistrictInfo.setId("310130");
		list_add.add(mDistrictInfo);

		mDistrictInfo = new DistrictInfo();
		mDistrictInfo.setName("苏州市");
		mDistrictInfo.setId("320500");
		list_add.add(mDistrictInfo);
	}

	/**
	 * Used only as a scratch holder while Address() fills the list.
	 */
	DistrictInfo mDistrictInfo;

	// 车龄条
	private void ChangeSeekbarByTime() {
		bar_time = (SeekBarPressure) findViewById(R.id.bar_time);
		txt_car_time = (TextView) findViewById(R.id.txt_car_time);

		bar_time.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {
			public void onProgressBefore() {

			}

			public void onProgressAfter() {

			}

			@Override
			public void onProgressChanged(SeekBarPressure seekBar,
					double progressLow, double progressHigh) {
				// The cast binds before the division, so 37.5 becomes 37, then 37 / 10 gives 3
				// with integer division.
				int low = (int) progressLow / 10;
				int high = (int) progressHigh / 10;

				// 显示进度
				txt_car_time.setText(low + "-" + high + "年");
				time_low = low;
				time_high = high;
			}

		});
	}

	// 价格
	private void ChangeSeekbarByprice() {
		txt_car_price = (TextView) findViewById(R.id.txt_car_price);
		bar_price = (SeekBarPressure) findViewById(R.id.bar_price);
		bar_price.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {
			public void onProgressBefore() {

			}

			public void onProgressAfter() {

			}

			@Override
			public void onProgressChanged(SeekBarPressure seekBar,
					double progressLow, double progressHigh) {
				// The cast binds before the multiply, so 2.7 becomes 2 and the bound is 400.
				int low = (int) progressLow * 200;
				int high = (int) progressHigh * 200;

				// 显示进度
				txt_car_price.setText(low + "-" + high + "/月");
				price_low = low;
				price_high = high;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.r_lay_cartype:
			// Sets a shared flag to 2 before the brand picker opens, and the picker can read it
			// from Config.
			Config.isAdd = 2;
			Intent mIntent = new Intent(this, CarTypeActivty.class);
			startActivity(mIntent);
			break;
		case R.id.txt_size_five_simal:
			// The first argument is the chip to select, so (0, 1, 2) highlights the first chip and
			// clears the other two.
			ChangeSizeTxtColor(0, 1, 2);
			size = "1";
			break;
		case R.id.txt_size_five:
			ChangeSizeTxtColor(1, 0, 2);
			size = "2";
			break;
		case R.id.txt_size_seven:
			ChangeSizeTxtColor(2, 1, 0);
			size = "3";
			break;
		case R.id.txt_cartype_zi:
			ChangeTypeTxtColor(0, 1, 2);
			tran = "1";
			break;
		case R.id.txt_car_type_shou:
			ChangeTypeTxtColor(1, 0, 2);
			tran = "2";
			break;
		case R.id.txt_cartype_no:
			ChangeTypeTxtColor(2, 1, 0);
			tran = "3";
			break;
		case R.id.txt_select:
			SelectRelout();
			break;
		case R.id.r_lay_pailiang:
			Intent mIntent2 = new Intent(this, PaiLiangActivty.class);
			// Passes 2 as "from" to the displacement picker, the same value this screen writes
			// into Config.isAdd for the brand picker.
			mIntent2.putExtra("from", 2);
			startActivity(mIntent2);
			break;
		}
	}

	/**
	 * Copies every filter into Config, then tells listeners to reload and closes the screen, so
	 * Config must be fully written before the broadcast is sent.
	 */
	private void SelectRelout() {
		//租金区间
		Config.SELECT_RentStart = price_low+"";
		Config.SELECT_RentEnd = price_high+"";
		
		//车龄区间
		Config.SELECT_CarAgeStart = time_low+"";
		Config.SELECT_CarAgeEnd = time_high+"";
		
		//车座
		Config.SELECT_Seat = size;
		
		//变速箱
		Config.SELECT_Transmission = tran;
		
		//搜索区的地址
		Config.SELECT_DistrictIdList = districtSelectedList;
		
		//搜索城市
		Config.SELECT_CityId = cityCode;
		
		//搜索的关键字
		Config.SELECT_Keyword = tmpKeyword;
		
        // Clears the series id only while the label still shows its placeholder; otherwise
        // Config.SELECT_SeriesId keeps whatever value it already holds.
        if (txt_carspecname.getText().toString().equals("请选择品牌")){
        	Config.SELECT_SeriesId = "";
        }
        String carpl = txt_carpailiang.getText().toString();
		// Both the placeholder and the "不限" option mean no displacement filter, so either one
		// clears the value.
		if(carpl.equals("请选择排量") || carpl.equals("不限")){
			Config.SELECT_Displacement = "";
		}
		

		Log.e(">>>>>>>>>>>>SELECT_Seat:", Config.SELECT_Seat);
		Intent mIntent = new Intent();
		// Receivers registered for the "load" action pick up the Config values just written.
		mIntent.setAction("load");
		sendBroadcast(mIntent);
		finish();

	}
	/**
	 * 车座切换
	 */
	private void ChangeSizeTxtColor(int num1,int num2,int num3) {
		// Callers pass three different indices from 0 to 2, so exactly one chip in the group stays
		// selected.
		txts_size[num1].setSelected(true);
		txts_size[num2].setSelected(false);
		txts_size[num3].setSelected(false);
	}
	/**
	 * 车型切换
	 */
	private void ChangeTypeTxtColor(int num1,int num2,int num3) {
		txts_cartype[num1].setSelected(true);
		txts_cartype[num2].setSelected(false);
		txts_cartype[num3].setSelected(false);
	}

	private ReceiveBroadCast receiveBroadCast;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the labels update only while this
	 * screen exists.
	 */
	private void RegisteredBroadCast() {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("selectcarname");
		filter.addAction("selectcarpailiang");
		registerReceiver(receiveBroadCast, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiveBroadCast);
	}

	/**
	 * Checks the action with two separate ifs, and each one writes its string extra straight into
	 * the matching label that SelectRelout later reads.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("selectcarname")) {
				txt_carspecname.setText(intent.getStringExtra("carName"));
			}
			if (intent.getAction().equals("selectcarpailiang")){
				txt_carpailiang.setText(intent.getStringExtra("pail"));
			}
		}

	}
}
