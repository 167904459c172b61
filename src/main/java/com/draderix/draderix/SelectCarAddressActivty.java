/*
 * Lists every district of each city in CITIES as a "city  district" row, and a tap shows the
 * choice in txt_city. On OK it checks that a district was chosen and a garage address typed, in
 * that order. It then stores the city and district ids in Config and returns the names plus the
 * garage text as the "ars" extra with RESULT_OK.
 */
package com.draderix.draderix;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderix.base.BaseActivity;
import com.draderix.util.Config;

import java.util.ArrayList;

/**
 * 选择取车地址: the district of the garage and its address typed in. Sets Config.ADD_City and ADD_District (ids)
 * and returns the whole address as extra "ars" to AddCarUserActivty.
 */
public class SelectCarAddressActivty extends BaseActivity implements OnClickListener, OnItemClickListener {
	/** each city: its {id, name} first, then its districts' (the stub server's seed holds the same) */
	private static final String[][][] CITIES = {
			{ { "310100", "上海市" }, { "310101", "黄浦区" }, { "310104", "徐汇区" }, { "310105", "长宁区" },
					{ "310106", "静安区" }, { "310107", "普陀区" }, { "310108", "闸北区" }, { "310109", "虹口区" },
					{ "310110", "杨浦区" }, { "310112", "闵行区" }, { "310113", "宝山区" }, { "310114", "嘉定区" },
					{ "310115", "浦东新区" }, { "310116", "金山区" }, { "310117", "松江区" }, { "310118", "青浦区" },
					{ "310120", "奉贤区" }, { "310130", "崇明县" } } };

	private TextView txt_city;
	private EditText et_addname;
	/** the rows of the list: {city, district} indexes into CITIES */
	private ArrayList<int[]> rows = new ArrayList<int[]>();
	/**
	 * Holds {city, district} indexes of the tapped row, and stays null until a row is tapped,
	 * which OK checks.
	 */
	private int[] selected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selecaraddress);
		((RelativeLayout) findViewById(R.id.lay_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.txt_ok)).setOnClickListener(this);
		txt_city = (TextView) findViewById(R.id.txt_city);
		et_addname = (EditText) findViewById(R.id.et_addname);
		ArrayList<String> names = new ArrayList<String>();
		for (int c = 0; c < CITIES.length; c++) {
			// Starts at 1 because index 0 is the city's own entry. For example, 徐汇区 is row {0, 2}.
			for (int d = 1; d < CITIES[c].length; d++) {
				rows.add(new int[] { c, d });
				names.add(CITIES[c][0][1] + "  " + CITIES[c][d][1]);
			}
		}
		ListView list_address = (ListView) findViewById(R.id.list_address);
		// Row order matches the rows list, so a tapped position indexes both.
		list_address.setAdapter(new ArrayAdapter<String>(this, R.layout.address_list_item, R.id.txt_address_top, names));
		list_address.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selected = rows.get(position);
		txt_city.setText(CITIES[selected[0]][0][1] + "  " + CITIES[selected[0]][selected[1]][1]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.txt_ok:
			String garage = et_addname.getText().toString().trim();
			// The district is checked before the garage text, so when both are missing only the
			// district message shows.
			if (selected == null) {
				ShowToast("请选择区域");
			} else if (TextUtils.isEmpty(garage)) {
				ShowToast("请输入车库地址");
			} else {
				String[] city = CITIES[selected[0]][0];
				String[] district = CITIES[selected[0]][selected[1]];
				// Config receives the ids, while the returned extra carries the names.
				Config.ADD_City = city[0];
				Config.ADD_District = district[0];
				Intent data = new Intent();
				// Joined with no separators: 上海市 + 徐汇区 + the typed garage text gives one string
				// beginning "上海市徐汇区".
				data.putExtra("ars", city[1] + district[1] + garage);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		}
	}
}
