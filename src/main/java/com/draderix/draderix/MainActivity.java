/*
 * Hosts the main tab screen: three fragments share one container, and a tap on the bottom bar or a
 * "cartypeselect" broadcast hides the current fragment, shows the chosen one and moves the
 * selected state to the matching icon and label. On creation it also checks for an app update and
 * refreshes the user's renter and car-owner status when logged in. It starts location updates that
 * write the city and coordinates into Config. Update downloads run on a worker thread and report
 * failure through mHandler, and ShowToast lets background callbacks post messages. Back must be
 * pressed twice within two seconds to exit.
 */
package com.draderix.draderix;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draderix.application.DRADERIXApplication;
import com.draderix.fragment.MyDradeRixFragment;
import com.draderix.fragment.SelectCarFragment;
import com.draderix.fragment.YingWeiFragment;
import com.draderix.model.AuthStatusInfo;
import com.draderix.model.VersionInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.CommonUtils;
import com.draderix.util.Config;
import com.draderix.util.DownLoadManager;
import com.draderix.util.HttpURL;
import com.draderix.util.MD5KEY;
import com.draderix.util.SysApplication;
import com.draderix.util.VersionUpdate;
import com.draderix.view.MyCustomDialog;
import com.draderix.view.MyDialog;
import com.draderix.view.MyVersionDialog;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 *
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private RelativeLayout r_lay_draderix, r_lay_selectcar, r_lay_my,
			r_lay_phone;
	private ImageView img_draderix, img_selectcar, img_my;// 图片显示
	private ImageView[] imgs;// 图片缩略在一起方便存储
	private TextView txt_draderix, txt_selectcar, txt_my;// 文字修改
	private TextView[] txts;// 文字修改集合
	private SelectCarFragment mCarFragment;
	private YingWeiFragment mYingWeiFragment;
	private MyDradeRixFragment myDradeRixFragment;
	/**
	 * Starts at 0 because intiTab shows the first fragment and initView selects the first icon and
	 * label.
	 */
	private int currentTabIndex = 0;
	/**
	 * Same order as imgs and txts (0 home, 1 car selection, 2 my page), so one tab index addresses
	 * all three arrays.
	 */
	private Fragment[] fragments;
	/**
	 * Tab asked for by the last tap or broadcast; when a tap picks no tab it keeps its old value,
	 * which equals currentTabIndex, so no switch happens.
	 */
	private int index;
	private ReceiveBroadCast receiveBroadCast;
	private boolean isNetWork;// 是否有网络
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();//定位的消息回调
	MyCustomDialog mCustomDialog;//自定义弹窗
	MyCustomDialog mDialog;
	MyVersionDialog mVersionDialog;
	MyDialog myDialog;
	/**
	 * Shared by the download thread, which passes it on and dismisses it, and by mHandler, which
	 * dismisses it on failure.
	 */
	private static ProgressDialog pd;//提示框
	/**
	 * Set from the version response before a dialog is shown; downLoadApk reads it on the worker
	 * thread.
	 */
	private static String downurl="";//下载地址
	Toast mToast;//弹出提示语
	/**
	 * Created on the main thread, so messages from the download thread are handled there; what 1
	 * means the download or its signature check failed.
	 */
	Handler mHandler=new Handler(){
		public void handleMessage(Message msg){
			if(msg.what==1){
				ShowToast("下载错误");
				pd.dismiss();
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		SysApplication.getInstance().addActivity(this);
		// Fragments are set up before initView and before the receiver is registered, since the
		// tab switch in onClick and ReceiveBroadCast indexes the fragments array.
		intiTab();
		initView();
		RegisteredBroadCast();
		// Options are set before start, and the client starts only when the network check passes;
		// otherwise no fix is requested by this activity instance.
		mLocationClient=new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		initLocation();
		// Shows the no-network tip when offline, as do the checks inside CheckVersion and
		// SelectAuthStatus, so an offline start can show it three times.
		isNetWork = checkNetWorkShowLog(this);
		if (isNetWork) {
			mLocationClient.start();
		}
	}
	/*
	 * 初始化
	 */
	private void initView() {
		r_lay_draderix = (RelativeLayout) findViewById(R.id.r_lay_draderix);
		r_lay_selectcar = (RelativeLayout) findViewById(R.id.r_lay_selectcar);
		r_lay_my = (RelativeLayout) findViewById(R.id.r_lay_my);
		r_lay_phone = (RelativeLayout) findViewById(R.id.r_lay_phone);
		r_lay_draderix.setOnClickListener(this);
		r_lay_selectcar.setOnClickListener(this);
		r_lay_my.setOnClickListener(this);
		r_lay_phone.setOnClickListener(this);

		// 初始化底部图片
		img_draderix = (ImageView) findViewById(R.id.img_draderix);
		img_selectcar = (ImageView) findViewById(R.id.img_selectcar);
		img_my = (ImageView) findViewById(R.id.img_my);
		imgs = new ImageView[] { img_draderix, img_selectcar, img_my };
		// 图片选中状态
		imgs[0].setSelected(true);
		// 初始化文字
		txt_draderix = (TextView) findViewById(R.id.txt_draderix);
		txt_selectcar = (TextView) findViewById(R.id.txt_selectcar);
		txt_my = (TextView) findViewById(R.id.txt_my);
		txts = new TextView[] { txt_draderix, txt_selectcar, txt_my };
		txts[0].setSelected(true);
		txts[1].setSelected(false);
		txts[2].setSelected(false);
		CheckVersion();
		SelectAuthStatus();//查找认证审核状态
	}

	/**
	 * 初始化所有界面
	 */
	private void intiTab() {
		mCarFragment = new SelectCarFragment();
		myDradeRixFragment = new MyDradeRixFragment();
		mYingWeiFragment=new YingWeiFragment();
		// Only the first two fragments are added here; myDradeRixFragment is added on its first
		// switch by the isAdded check in onClick.
		fragments = new Fragment[] {mYingWeiFragment, mCarFragment, myDradeRixFragment };
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.add(R.id.framelagout, mYingWeiFragment)
				.add(R.id.framelagout, mCarFragment)
				.hide(mCarFragment)
				.show(mYingWeiFragment)
				.commit();
	}
	
	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.r_lay_draderix:// 首页
			index = 0;
			break;
		case R.id.r_lay_selectcar:// 汽车页面
			// The car list is told to load only on its first visit: the "load" broadcast is sent
			// once and ISONE is then cleared.
			if(Config.ISONE){
				Intent mIntent=new Intent();
				mIntent.setAction("load");
				sendBroadcast(mIntent);
				Config.ISONE=false;
			}
			index = 1;
			break;
		case R.id.r_lay_phone:// 拨打电话
			// Opens the dialer without changing index, so the tab switch below does nothing.
			Intent mIntent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-0000000"));
			startActivity(mIntent);
			break;
		case R.id.r_lay_my:// 我的安e
			// Without a login key the login screen opens and the tab stays put; for example, on
			// tab 1 index remains 1 and no transaction is made.
			if(TextUtils.isEmpty(Config.LOGINKEY)){
				Intent LoginIntent=new Intent(this, LoginActivty.class);
				startActivity(LoginIntent);
			}else{
				index=2;
			}
			break;
		default:
			break;
		}
		// Hiding and showing, rather than replacing, keeps each fragment alive; a fragment not yet
		// added, such as tab 2 on its first visit, is added in the same transaction.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.framelagout,fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		// Runs even when the tab did not change, which just re-selects the current icon and label.
		imgs[currentTabIndex].setSelected(false);
		imgs[index].setSelected(true);
		txts[currentTabIndex].setSelected(false);
		txts[index].setSelected(true);
		currentTabIndex = index;
		
		// Refreshes the my page on each switch to it, but only once getTxt_nick is non-null;
		// commit is asynchronous, so on the first visit the fragment's views may not exist yet.
		if(currentTabIndex==2){
			if(myDradeRixFragment.getTxt_nick()!=null){
				myDradeRixFragment.resetUserInfo();
			}
		
		}
	}
	/**
	 * 查询认证状态
	 */
	private void SelectAuthStatus(){
		if(checkNetWorkShowLog(this)&&!Config.LOGINKEY.equals("")&&!TextUtils.isEmpty(Config.LOGINKEY)){
			// Once both stored flags are "1" no request is made, so the status is not fetched
			// again.
			if(Config.RENTER.equals("1")&&Config.CAROWNER.equals("1")){
				return;
			}else{
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("userId", Config.LOGINKEY);
				// The signature is computed over the map holding userId, then added to that map as
				// sign.
				map.put("sign", MD5KEY.getSign(map));
				OkHttpClientManager.postAsyn(HttpURL.Http_AUTHSTATUS, map, new MyResultCallback<AuthStatusInfo>() {

					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(AuthStatusInfo response) {
						if(response.getCode()==0){
							// On code 0 the new flags go into Config for this session and into
							// DRADERIXApplication storage, from which the launch screen loads them
							// on the next start.
							Config.RENTER=response.getRenter();
							Config.CAROWNER=response.getCarOwner();
							DRADERIXApplication.SetCarOwner(Config.CAROWNER);
							DRADERIXApplication.SetRenter(Config.RENTER);
						}
					}
				});
			}
		}
	}
	/**
	 * 检查是否需要更新
	 */
	private void CheckVersion(){
		if(checkNetWorkShowLog(this)){
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("appid", Config.ANDROID_APPID);
			map.put("version", VersionUpdate.getVerCode(this));
			// The map only feeds MD5KEY.getSign; the same appid and version are written into the
			// GET query string along with the resulting sign.
			String HTTP_VRTSIONCHECK=HttpURL.HTTP_VERSION+"?appid="+Config.ANDROID_APPID+"&version="+VersionUpdate.getVerCode(this)+"&sign="+MD5KEY.getSign(map);
			OkHttpClientManager.getAsyn(HTTP_VRTSIONCHECK, new MyResultCallback<VersionInfo>() {

				@Override
				public void onError(Request request, Exception e) {
					ShowToast("检查错误");
				}

				@Override
				public void onResponse(VersionInfo response) {
					if(response.getCode()==0){
						// update picks the dialog: 0 shows none, 1 an optional one with cancel and
						// confirm buttons, and 2 a forced one with confirm only.
						if(response.getData().getUpdate()==0){
							//不需要更新
						}else  if(response.getData().getUpdate()==1){
							//弹窗提示用户选择是否需要更新
							downurl=response.getData().getDownurl();
							mCustomDialog=new MyCustomDialog(MainActivity.this, response.getData().getText(), R.style.Mydialog_style, new MyCustomDialog.OnCustomDialogListener() {
								
								@Override
								public void onClick(View view) {
									switch (view.getId()) {
									case R.id.btn_false:
										mCustomDialog.dismiss();
										break;

									case R.id.btn_true:
										mCustomDialog.dismiss();
										//下载
										downLoadApk();
										break;
									default:
										break;
									}
								}
							});
							mCustomDialog.show();
							mCustomDialog.setCanceledOnTouchOutside(false);
						}else if(response.getData().getUpdate()==2){
							//强制更新
							downurl=response.getData().getDownurl();
							mVersionDialog=new MyVersionDialog(MainActivity.this, response.getData().getText(), R.style.Mydialog_style, new MyVersionDialog.OnVersionDialogListener() {
								
								@Override
								public void onClick(View view) {
									switch (view.getId()) {
									case R.id.btn_true:
										mVersionDialog.dismiss();
										downLoadApk();
										break;
									default:
										break;
									}
								}
							});
							mVersionDialog.show();
							mVersionDialog.setCanceledOnTouchOutside(false);
							// The forced dialog cannot be closed by an outside touch or, through
							// keylistener, by Back, so it stays until its confirm button starts
							// the download.
							mVersionDialog.setOnKeyListener(keylistener);
						}
					}else{
						//其他错误
						ShowToast("检查失败:"+response.getMessage());
					}
				}
			});
		}
	}
	public DialogInterface.OnKeyListener keylistener=new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Consumes the first Back key event; repeated events return false and are not
			// consumed.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				//表示按返回键 时的操作
				return true;	
				//已处理
			}
			return false;
		}
	};
	/**
	 * 下载APK
	 */
	protected void downLoadApk(){
		// The horizontal progress dialog is handed to DownLoadManager together with downurl.
		pd=new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread(){
			public void run(){
				// The blocking download runs on this worker thread; a failed check or any
				// exception sends what 1 to mHandler, which shows a toast on the main thread and
				// dismisses pd.
				try {
					File file=DownLoadManager.getFileFromServer(downurl, pd);
					sleep(3000);
					// The file is installed only when its package name and signer set match this
					// app.
					if(!isSignedAsThisApp(file)){
						mHandler.sendEmptyMessage(1);
						return;
					}
					installApk(file);
					pd.dismiss();
				} catch (Exception e) {
					Message msg=new Message();
					msg.what=1;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * 判断安装包与当前程序包名、签名是否一致
	 * @param file
	 * @return
	 */
	private boolean isSignedAsThisApp(File file) {
		// A null file, an unreadable archive, missing signatures or a different package name all
		// return false.
		if (file == null) {
			return false;
		}
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (own.signatures == null || own.signatures.length == 0) {
				return false;
			}
			// Compared as sets, so signer order does not matter but every signer must match; an
			// archive signed by one matching and one extra certificate gives unequal sets and
			// false.
			return new HashSet<Signature>(Arrays.asList(own.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * 安装程序
	 * @param file
	 */
	protected void installApk(File file) {
		Intent intent=new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Opens the system package installer on the downloaded file.
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		startActivity(intent);
	}
	/**
	 * 初始化定位
	 */
	public void initLocation(){
		LocationClientOption option=new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位
		option.setCoorType("bd09ll");//设置返回的定位结果坐标系
		option.setScanSpan(1000);//定位请求间隔（毫秒）
		option.setIsNeedAddress(true);//需要地址信息
		option.setOpenGps(true);//使用Gps
		option.setLocationNotify(true);//GPS有效时按照1S1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);//需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
		option.setIsNeedLocationPoiList(true);//需要POI结果，可以在BDLocation.getPoi里得到
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		// Must run after mLocationClient is created and before start, as onCreate does.
		mLocationClient.setLocOption(option);
	}
	/**
	 * 百度地图
	 *
	 */
	public class MyLocationListener implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation location) {
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			sb.append(location.getAddrStr());
			sb.append(location.getCity());
			//存储城市，去掉末尾的"市"字；定位失败时没有城市
			String city=location.getCity();
			// For example, a three-character city name is stored as its first two characters, and
			// an empty or null city is stored as an empty string.
			Config.City=TextUtils.isEmpty(city)?"":city.substring(0, city.length()-1);
			Config.SELECT_Lat=location.getLatitude()+"";
			Config.SELECT_Lng=location.getLongitude()+"";
			// The client stops after each fix and is restarted only while no city was found, so
			// updates repeat until a city arrives and then end.
			mLocationClient.stop();
			if(Config.City.equals("")||Config.City.equals(null)){
				mLocationClient.start();
			}
		}
	}
	/**
	 * okhttp
	 * 公共类
	 */
	public abstract class MyResultCallback<T> extends OkHttpClientManager.ResultCallback<T> {
		/**
		 * Both hooks only pass through to the superclass; the anonymous subclasses here add
		 * onError and onResponse and, as inner classes, can call ShowToast and reach the
		 * activity's dialogs.
		 */
		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
		}
		
		@Override
		public void onAfter() {
			super.onAfter();
		}
	}
	/**
	 * 注册广播接受者
	 */
	private void RegisteredBroadCast() {
		// Registered here and unregistered in onDestroy; the filter accepts only "cartypeselect".
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cartypeselect");
		registerReceiver(receiveBroadCast, filter);
	}

	/**
	 * Lets any sender of a "cartypeselect" broadcast bring the car tab forward.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cartypeselect")) {
				index = 1;
				// Same hide and show steps as onClick, but without the one-time load broadcast or
				// the login check.
				if (currentTabIndex != index) {
					FragmentTransaction trx = getSupportFragmentManager()
							.beginTransaction();
					trx.hide(fragments[currentTabIndex]);
					if (!fragments[index].isAdded()) {
						trx.add(R.id.framelagout, fragments[index]);
					}
					trx.show(fragments[index]).commit();
				}
				imgs[currentTabIndex].setSelected(false);
				imgs[index].setSelected(true);
				txts[currentTabIndex].setSelected(false);
				txts[index].setSelected(true);
				currentTabIndex = index;
				if(currentTabIndex==2){
					Log.e("~~!!+++",Config.NICKNAME);
				}
			}

		}
	}
	/**
	 * 显示提示
	 * 
	 * @param text
	 */
	public void ShowToast(final String text) {
		// Empty or null text shows nothing; posting to the UI thread lets the OkHttp callbacks and
		// worker threads call it, and one Toast is reused so only its text changes.
		if (!TextUtils.isEmpty(text)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mToast == null) {
						 mToast=Toast.makeText(getApplicationContext(), text,
					                Toast.LENGTH_LONG);
					} else {
						mToast.setText(text);
					}
					mToast.show();
				}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration from onCreate and stops location updates.
		unregisterReceiver(receiveBroadCast);
		mLocationClient.stop();
	}
	
	/**
	 * Static, so the armed state is shared by every instance; the timer thread resets it.
	 */
	private static Boolean isExit = false;
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to exitBy2Click, and false is returned for every key.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			exitBy2Click();
			return false;
		}
		return false;
	} 
	
	//退出程序
	private void exitBy2Click() {
		Timer tExit = null;
		// The first press arms exit and shows a hint, and a second press within 2000 ms calls
		// SysApplication exit; presses 1.5 s apart exit, while presses 2.5 s apart just re-arm.
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 2秒后取消退出状态

		} else {
			SysApplication.getInstance().exit();
		}
	}
	
	/**
	 * 网络检测
	 * @param mContext
	 * @return
	 */
	public boolean checkNetWorkShowLog(Context mContext) {
		// Returns false and shows the network tip when offline; each call can show the tip again.
		boolean isNetConnected = CommonUtils.isNetworkAvailable(this);
		if (!isNetConnected) {
			Toast.makeText(mContext, R.string.network_tips, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
