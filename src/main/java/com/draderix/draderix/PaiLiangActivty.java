/*
 * Shows four engine-displacement bands plus a "不限" row, and on a tap broadcasts the chosen band's
 * label and closes. The "from" extra chooses between two modes. With from==1 the "不限" row is
 * hidden, the band index "1" to "4" is stored in Config.ADD_Displacement, and the label goes out
 * under action "pailiang" with extra "pl". Any other value sends the label under
 * "selectcarpailiang" with extra "pail" and stores the index, or "" for no limit, in
 * Config.SELECT_Displacement.
 */
package com.draderix.draderix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.draderix.util.Config;

public class PaiLiangActivty extends Activity implements View.OnClickListener{
private RelativeLayout lay_back,r_lay_one,r_lay_two,r_lay_three,r_lay_four,r_lay_no;
private Intent mIntent;
/**
 * Read once in onCreate from the "from" extra, defaulting to 0 when absent. Only 1 selects the add
 * mode; every other value, including a missing extra, gives the select mode.
 */
private int from;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pailiang);
		mIntent=getIntent();
		from=mIntent.getIntExtra("from", 0);
		initview();
	}
	private void initview(){
		lay_back=(RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		r_lay_one=(RelativeLayout) findViewById(R.id.r_lay_one);
		r_lay_one.setOnClickListener(this);
		r_lay_two=(RelativeLayout) findViewById(R.id.r_lay_two);
		r_lay_two.setOnClickListener(this);
		r_lay_three=(RelativeLayout) findViewById(R.id.r_lay_three);
		r_lay_three.setOnClickListener(this);
		r_lay_four=(RelativeLayout) findViewById(R.id.r_lay_four);
		r_lay_four.setOnClickListener(this);
		r_lay_no=(RelativeLayout) findViewById(R.id.r_lay_no);
		r_lay_no.setOnClickListener(this);
		// Hiding the "不限" row in mode 1 means the add flow can only store an index from 1 to 4,
		// never an empty string.
		if(from==1){
			r_lay_no.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.r_lay_no:
			{
				// This local mIntent shadows the field, so the launching intent read in onCreate
				// is left unchanged.
				Intent mIntent=new Intent();
				mIntent.setAction("selectcarpailiang");
				mIntent.putExtra("pail", "不限");
				sendBroadcast(mIntent);
				Config.SELECT_Displacement = "";
				finish();
			}
			break;
		case R.id.r_lay_one:
			// Each band case follows the same pattern. For example, r_lay_two with from==1 stores
			// "2" in ADD_Displacement and broadcasts "pailiang" with pl="1.6L-2.0L". Otherwise it
			// broadcasts "selectcarpailiang" with pail="1.6L-2.0L" and stores "2" in
			// SELECT_Displacement.
			if(from==1){
				SetConfig("1");
				Intent mIntent=new Intent();
				mIntent.setAction("pailiang");
				mIntent.putExtra("pl", "1.5L以下");
				sendBroadcast(mIntent);
				finish();
				
			}else{
				Intent mIntent=new Intent();
				mIntent.setAction("selectcarpailiang");
				mIntent.putExtra("pail", "1.5L以下");
				sendBroadcast(mIntent);
				Config.SELECT_Displacement = "1";
				finish();
			}
			break;
		case R.id.r_lay_two:
			if(from==1){
				SetConfig("2");
				Intent mIntent=new Intent();
				mIntent.setAction("pailiang");
				mIntent.putExtra("pl", "1.6L-2.0L");
				sendBroadcast(mIntent);
				finish();
			}else{
				Intent mIntent=new Intent();
				mIntent.setAction("selectcarpailiang");
				mIntent.putExtra("pail", "1.6L-2.0L");
				sendBroadcast(mIntent);
				Config.SELECT_Displacement = "2";
				finish();
			}
			break;
		case R.id.r_lay_three:
			if(from==1){
				SetConfig("3");
				Intent mIntent=new Intent();
				mIntent.setAction("pailiang");
				mIntent.putExtra("pl", "2.1L-2.5L");
				sendBroadcast(mIntent);
				finish();
			}else{
				Intent mIntent=new Intent();
				mIntent.setAction("selectcarpailiang");
				mIntent.putExtra("pail", "2.1L-2.5L");
				sendBroadcast(mIntent);
				Config.SELECT_Displacement = "3";
				finish();
			}
			break;
		case R.id.r_lay_four:
			if(from==1){
				SetConfig("4");
				Intent mIntent=new Intent();
				mIntent.setAction("pailiang");
				mIntent.putExtra("pl", "2.6L以上");
				sendBroadcast(mIntent);
				finish();
			}else{
				Intent mIntent=new Intent();
				mIntent.setAction("selectcarpailiang");
				mIntent.putExtra("pail", "2.6L以上");
				sendBroadcast(mIntent);
				Config.SELECT_Displacement = "4";
				finish();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 储存选择信息
	 * */
	private void SetConfig(String index){
		// Every call site is already inside a from==1 branch, so this check repeats the caller's.
		// ADD_Displacement is written only in the add mode.
		if(from==1){
			Config.ADD_Displacement=index;
		}
	}
}
