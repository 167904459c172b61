/*
 * Collects a car listing's details from a form and copies them into static Config fields. It opens
 * the photo screen only once the required fields are filled in. The car model and pickup address
 * come back from other screens as broadcasts, and an "addexit" broadcast closes this screen. The
 * receiver is registered in onCreate and removed in onDestroy. A date dialog fills the start date
 * and rejects days before today, and the rent field shows a per-day estimate as the user types.
 */
package com.draderix.draderix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderix.base.BaseActivity;
import com.draderix.util.Config;
import com.draderix.view.DoubleDatePickerDialog;
import com.draderix.view.MyFKdialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddCarInfoActivty extends BaseActivity implements View.OnClickListener{
	private RelativeLayout lay_back, r_lay_next,r_lay_caruser,r_lay_paizhao,r_lay_cartype;
	private ReceiveBroadCast receiveBroadCast;// 广播接受者
	private DoubleDatePickerDialog mDatePickerDialog;
	private MyFKdialog mFKdialog;
	private boolean ispaizhao = true;
	private TextView txt_carspecname,txt_address,txt_paizhao,txt_rjz_cz,txt_startDate;//车辆款式、地址
	private int day;
	private String year;
	private EditText et_carnum,et_year,et_price,et_deposit,et_odometer,et_expectLease;//车牌号、车辆年份、日租金、租车押金、里程、期望租期
	private RelativeLayout lay_startDate;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	Date outtime = null;
	Date endtime = null;
    Date d1 = null;
    Date d2 = null;
    Date d3 = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addcarinfo);
		initview();
		RegisteredBroadCast();
		// Reset before any broadcast can refill them, so a model or address left from an earlier
		// listing cannot pass the empty checks in AddNext.
		Config.Add_AddRess="";
		Config.SpecName="";
	}
	private void initview() {
		lay_back=(RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		r_lay_next=(RelativeLayout) findViewById(R.id.r_lay_next);
		r_lay_next.setOnClickListener(this);
		r_lay_caruser=(RelativeLayout) findViewById(R.id.r_lay_caruser);
		r_lay_caruser.setOnClickListener(this);
		r_lay_paizhao=(RelativeLayout) findViewById(R.id.r_lay_paizhao);
		r_lay_paizhao.setOnClickListener(this);
		txt_paizhao=(TextView) findViewById(R.id.txt_paizhao);
		r_lay_cartype=(RelativeLayout) findViewById(R.id.r_lay_cartype);
		r_lay_cartype.setOnClickListener(this);
		txt_carspecname=(TextView) findViewById(R.id.txt_carspecname);
		txt_address=(TextView) findViewById(R.id.txt_address);
		et_carnum=(EditText) findViewById(R.id.et_carnum);//车牌号
		et_year=(EditText) findViewById(R.id.et_year);//车辆年份
		et_price=(EditText) findViewById(R.id.et_price);//日租金
		et_deposit=(EditText) findViewById(R.id.et_deposit);//车辆押金
		et_odometer=(EditText) findViewById(R.id.et_odometer);//行驶里程
		et_expectLease=(EditText) findViewById(R.id.et_expectLease);//期望租期
		txt_rjz_cz=(TextView) findViewById(R.id.txt_rjz_cz);//车计算后提示
		txt_startDate=(TextView) findViewById(R.id.txt_startDate);//开始租车时间
		lay_startDate=(RelativeLayout) findViewById(R.id.lay_startDate);
		lay_startDate.setOnClickListener(this);
		//车辆日租金监听  元/天
		et_price.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Integer division of the typed amount by 30, e.g. 100 shows "￥约3元/天". Clearing
				// the field skips the update, so the last hint stays on screen.
				if (s!=null && !s.toString().equals("")) {
				  int pric=	Integer.parseInt(s.toString());
				    txt_rjz_cz.setText("￥约"+pric/30+"元/天");
				}
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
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
			Intent mIntent1=new Intent(this, CarTypeActivty.class);
			startActivity(mIntent1);
			Config.isAdd=1;
			break;
		case R.id.lay_startDate:
			// "data" is the only type the date listener acts on; any other value would show the
			// dialog but ignore the chosen date.
			showData("data");
			break;
		case R.id.r_lay_caruser:
			Intent mIntent2=new Intent(this, AddCarUserActivty.class);
			startActivity(mIntent2);
			break;
		case R.id.r_lay_next:
			AddNext();
			break;

		default:
			break;
		}
		
	}
	private void AddNext() {
		// Every field is copied into Config before validation, so Config holds the latest input
		// even when the toast rejects it.
		Config.ADD_PlateNo=et_carnum.getText().toString();
		Config.ADD_RegisterYear=et_year.getText().toString();
		Config.ADD_Rent=et_price.getText().toString();
		Config.ADD_Deposit=et_deposit.getText().toString();
		Config.ADD_Odometer=et_odometer.getText().toString();
		Config.Add_AddRess=txt_address.getText().toString();
		Config.ADD_ExpectLease=et_expectLease.getText().toString();
		Config.ADD_StartDate=txt_startDate.getText().toString();

		// SpecName is checked from Config, not from a view, because only the "specname" broadcast
		// sender fills it. The address placeholder text counts as empty. The start date is copied
		// but not required.
		if (Config.Add_AddRess.equals("")||Config.ADD_PlateNo.equals("")||Config.SpecName.equals("")
				||Config.ADD_RegisterYear.equals("")
				||Config.ADD_Rent.equals("")
				||Config.ADD_Deposit.equals("")
				||Config.ADD_Odometer.equals("")
				||Config.Add_AddRess.equals("点击选择取车地址")
				||Config.ADD_ExpectLease.equals("")) {
			ShowToast("请填写完整信息");
			
		}else{
		Intent mIntent=new Intent(this,AddCarPicActivty.class);
 		startActivity(mIntent);
		}
		
	}
	private void RegisteredBroadCast() {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("specname");//车型接收
		filter.addAction("addressinfo");//地址接收
		filter.addAction("addexit");//车主信息完成退出
		registerReceiver(receiveBroadCast, filter);

	}
	/**
	 * Non-static inner class, so it can reach this activity's views and call finish() on it.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {//接收广播
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("specname")) {
				// This broadcast carries no extra; the text is read from Config.SpecName, which
				// the sender sets beforehand.
				txt_carspecname.setText(Config.SpecName);
			}
			if (intent.getAction().equals("addressinfo")) {
				// Unlike the model, the address travels in the intent extra "addreinfo".
				txt_address.setText(intent.getStringExtra("addreinfo"));
			}
			if (intent.getAction().equals("addexit")) {
				finish();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate; each activity instance registers exactly
		// one receiver.
		unregisterReceiver(receiveBroadCast);
	}
	//选择日期
		private void showData(final String type) {
			Calendar c = Calendar.getInstance();
			mDatePickerDialog = new DoubleDatePickerDialog(this, R.style.Mydialog_style,
					new DoubleDatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker startDatePicker,
								int startYear, int startMonthOfYear,
								int startDayOfMonth) {
							// The picker month is zero-based, so 1 is added and padded to two
							// digits (index 2 gives "03"). The day is not padded (5 stays "5"),
							// which the "dd" pattern still parses.
							String OfYear ="";
							if ((startMonthOfYear+1)<=9) {
								OfYear="0"+(startMonthOfYear+1);
							} else {
								OfYear=String.valueOf(startMonthOfYear+1);
							}
							String date =String.valueOf(startYear)+"-"
									+ OfYear + "-"
									+ startDayOfMonth ;
							
							if (type.equals("data")) {
								 Date curDate = new Date(System
											.currentTimeMillis());// 获取当前时间  
								    // Formatting today and parsing it back drops the time of day,
								    // so the comparison below is by calendar day. Choosing today
								    // gives compareTo 0 and is accepted.
								    String curDateText = sdf.format(curDate);  
							    try {
									d1 = sdf.parse(curDateText);
								    d2 = sdf.parse(date);
								} catch (ParseException e) {
									e.printStackTrace();
								}  
								 // Only dates strictly before today are refused; the dialog result
								 // is otherwise kept unchanged.
								 if (  d1.compareTo( d2)  > 0){  
									 ShowToast("该日期已过，重新选择！");
						        }  else {
						        	try {
										outtime = sdf.parse(date);
									} catch (ParseException e) {
										e.printStackTrace();
									}
						        	// This displayed text, not outtime, is what AddNext later
						        	// copies into Config.ADD_StartDate.
						        	txt_startDate.setText(date);
						        }
							}
							
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
							.get(Calendar.DAY_OF_MONTH));
			mDatePickerDialog.show();// 显示对话框
		}
}
