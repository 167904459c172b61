/*
 * Collects the vehicle-configuration step of adding a car: four photos, a seat choice, a
 * transmission choice, optional feature toggles and a displacement label, storing results in
 * static Config fields before opening AddRemarkActivty. Each photo tap records a slot number in
 * index, then a bottom popup starts either the camera, whose output file is then sent to a crop
 * activity, or a cropping gallery picker; both paths end in onActivityResult, which puts the
 * returned bitmap into that slot and sets its flag. Seat and transmission views act as
 * single-choice groups and feature views as toggles read back from their selected state. A
 * broadcast receiver registered in onCreate and removed in onDestroy updates the displacement
 * label and closes the screen on request. AddNext checks the photo flags and Config strings, then
 * joins selected feature labels and Base64-encodes scaled copies of the four photos.
 */
package com.draderix.draderix;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderix.base.BaseActivity;
import com.draderix.util.BmobConstants;
import com.draderix.util.Config;
import com.draderix.util.ImageDispose;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 添加出车--车辆配置
 * */
public class AddCarPZActivty extends BaseActivity implements OnClickListener{
	private RelativeLayout lay_back, r_lay_next;
	private LinearLayout layout_all;
	private ImageView img_carpic_zheng, img_carpic_hou, img_carpic_zhong, img_carpic_nei;
	private TextView txt_carpic_zheng, txt_carpic_hou, txt_carpic_zhong, txt_carpic_nei;
	private TextView txt_GPS, txt_leida, txt_xingche, txt_USB, txt_luosuo, 
			txt_fangjia, txt_boche, txt_tianchuang, txt_daohang, txt_MP3, txt_ertong, txt_dingsu;
	private TextView txt_size_five, txt_size_seven, txt_size_five_simal;
	/**
	 * Built in initview: txts_carConfig holds the twelve feature toggles in the order AddNext
	 * joins them, while txts_size and txts_cartype each hold three views whose positions 0, 1 and
	 * 2 match the codes "1", "2" and "3" written to Config.
	 */
	private TextView[] txts_carConfig, txts_size, txts_cartype;
	private TextView txt_cartype_zi, txt_car_type_shou, txt_cartype_no;
	private RelativeLayout r_displacement;
	private TextView txt_displacement;

	//选择图片
	private int index;//1:正面,2:后面,3:中间,4:内饰
	RelativeLayout layout_choose;
	RelativeLayout layout_photo;
	PopupWindow avatorPop;
	protected int mScreenWidth;
	protected int mScreenHeight;
	/**
	 * The crop launched after the camera reuses PHOTO_PICKED_WITH_DATA, so onActivityResult reads
	 * every returned bitmap under that one code.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * Evaluated once when the class loads; doTakePhoto creates the directory before naming each
	 * new photo file.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");//相机拍摄的照片存储位置
	/**
	 * Set by doTakePhoto and read when the camera returns, so onSaveInstanceState keeps it across
	 * a rebuild in between.
	 */
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	
	//判断四个图片
	private boolean iszheng = false;
	private boolean ishou = false;
	private boolean iszhong = false;
	private boolean isnei = false;
	public String filePath = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {// 拍照或选图时界面被重建
			index = savedInstanceState.getInt("index");
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("photoFile");
		}
		// Hides the navigation bar on API 14 and above, where that flag exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		setContentView(R.layout.addcarpeizhi);
		initview();
		// The screen width is passed to the popup constructor in showAvatarPop.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
		mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
		
		//初始化当前的出车信息类的车辆配置
		Config.ADD_Seat = "";
		Config.ADD_Transmission = "";
		Config.ADD_CarConfig = "";
		Config.ADD_Displacement = "";
		// Registered here and unregistered in onDestroy; the two calls must stay paired, since
		// unregistering a receiver that was never registered throws.
		RegisteredBroadCast();
	}
	
	private void initview() {
		lay_back = (RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);

		r_lay_next = (RelativeLayout) findViewById(R.id.r_lay_next);
		r_lay_next.setOnClickListener(this);

		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		
		img_carpic_zheng = (ImageView) findViewById(R.id.img_carpic_zheng);
		img_carpic_zheng.setOnClickListener(this);
		txt_carpic_zheng = (TextView) findViewById(R.id.txt_carpic_zheng);
		
		img_carpic_hou = (ImageView) findViewById(R.id.img_carpic_hou);
		img_carpic_hou.setOnClickListener(this);
		txt_carpic_hou = (TextView) findViewById(R.id.txt_carpic_hou);
		
		img_carpic_zhong = (ImageView) findViewById(R.id.img_carpic_zhong);
		img_carpic_zhong.setOnClickListener(this);
		txt_carpic_zhong = (TextView) findViewById(R.id.txt_carpic_zhong);
		
		img_carpic_nei = (ImageView) findViewById(R.id.img_carpic_nei);
		img_carpic_nei.setOnClickListener(this);
		txt_carpic_nei = (TextView) findViewById(R.id.txt_carpic_nei);

		txt_GPS = (TextView) findViewById(R.id.txt_GPS);
		txt_GPS.setOnClickListener(this);
		txt_leida = (TextView) findViewById(R.id.txt_leida);
		txt_leida.setOnClickListener(this);
		txt_xingche = (TextView) findViewById(R.id.txt_xingche);
		txt_xingche.setOnClickListener(this);
		txt_USB = (TextView) findViewById(R.id.txt_USB);
		txt_USB.setOnClickListener(this);
		txt_luosuo = (TextView) findViewById(R.id.txt_luosuo);
		txt_luosuo.setOnClickListener(this);
		txt_fangjia = (TextView) findViewById(R.id.txt_fangjia);
		txt_fangjia.setOnClickListener(this);
		txt_boche = (TextView) findViewById(R.id.txt_boche);
		txt_boche.setOnClickListener(this);
		txt_tianchuang = (TextView) findViewById(R.id.txt_tianchuang);
		txt_tianchuang.setOnClickListener(this);
		txt_daohang = (TextView) findViewById(R.id.txt_daohang);
		txt_daohang.setOnClickListener(this);
		txt_MP3 = (TextView) findViewById(R.id.txt_MP3);
		txt_MP3.setOnClickListener(this);
		txt_ertong = (TextView) findViewById(R.id.txt_ertong);
		txt_ertong.setOnClickListener(this);
		txt_dingsu = (TextView) findViewById(R.id.txt_dingsu);
		txt_dingsu.setOnClickListener(this);
		txts_carConfig = new TextView[] {txt_GPS, txt_leida, txt_xingche, txt_USB, txt_luosuo, 
										txt_fangjia,txt_boche, txt_tianchuang, txt_daohang, txt_MP3, txt_ertong, txt_dingsu};
		
		txt_size_five_simal = (TextView) findViewById(R.id.txt_size_five_simal);
		txt_size_five = (TextView) findViewById(R.id.txt_size_five);
		txt_size_seven = (TextView) findViewById(R.id.txt_size_seven);
		txts_size = new TextView[] {txt_size_five_simal, txt_size_five, txt_size_seven};
		txts_size[0].setOnClickListener(this);
		txts_size[1].setOnClickListener(this);
		txts_size[2].setOnClickListener(this);
		
		txt_cartype_zi = (TextView) findViewById(R.id.txt_cartype_zi);
		txt_car_type_shou = (TextView) findViewById(R.id.txt_car_type_shou);
		txt_cartype_no = (TextView) findViewById(R.id.txt_cartype_no);
		txts_cartype = new TextView[] {txt_cartype_zi, txt_car_type_shou, txt_cartype_no};
		txts_cartype[0].setOnClickListener(this);
		txts_cartype[1].setOnClickListener(this);
		txts_cartype[2].setOnClickListener(this);
		
		r_displacement = (RelativeLayout) findViewById(R.id.r_displacement);
		r_displacement.setOnClickListener(this);
		txt_displacement = (TextView) findViewById(R.id.txt_displacement);
	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		// One listener serves every clickable view; photo cases record the target slot in index
		// before opening the popup because the picture arrives later in onActivityResult.
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.r_lay_next:
			AddNext();
			break;
		case R.id.img_carpic_zheng:
			index = 1;
			showAvatarPop();
			break;
		case R.id.img_carpic_hou:
			index = 2;
			showAvatarPop();
			break;
		case R.id.img_carpic_zhong:
			index = 3;
			showAvatarPop();
			break;
		case R.id.img_carpic_nei:
			index = 4;
			showAvatarPop();
			break;
		case R.id.txt_GPS:
			ChangeTxt(txt_GPS);
			break;
		case R.id.txt_leida:
			ChangeTxt(txt_leida);
			break;
		case R.id.txt_xingche:
			ChangeTxt(txt_xingche);
			break;
		case R.id.txt_USB:
			ChangeTxt(txt_USB);
			break;
		case R.id.txt_luosuo:
			ChangeTxt(txt_luosuo);
			break;
		case R.id.txt_fangjia:
			ChangeTxt(txt_fangjia);
			break;
		case R.id.txt_boche:
			ChangeTxt(txt_boche);
			break;
		case R.id.txt_tianchuang:
			ChangeTxt(txt_tianchuang);
			break;
		case R.id.txt_daohang:
			ChangeTxt(txt_daohang);
			break;
		case R.id.txt_MP3:
			ChangeTxt(txt_MP3);
			break;
		case R.id.txt_ertong:
			ChangeTxt(txt_ertong);
			break;
		case R.id.txt_dingsu:
			ChangeTxt(txt_dingsu);
			break;
			
		// The chosen position goes first and the other two after, e.g. (1,0,2) selects position 1;
		// the code written to Config is that position plus one.
		case R.id.txt_size_five_simal:
			ChangeSizeTxtColor(0,1,2);
			Config.ADD_Seat = "1";
			break;
		case R.id.txt_size_five:
			ChangeSizeTxtColor(1,0,2);
			Config.ADD_Seat = "2";
			break;
		case R.id.txt_size_seven:
			ChangeSizeTxtColor(2,1,0);
			Config.ADD_Seat = "3";
			break;
			
		case R.id.txt_cartype_zi:
			ChangeTypeTxtColor(0, 1, 2);
			Config.ADD_Transmission = "1";
			break;
		case R.id.txt_car_type_shou:
			ChangeTypeTxtColor(1, 0, 2);
			Config.ADD_Transmission = "2";
			break;
		case R.id.txt_cartype_no:
			ChangeTypeTxtColor(2, 1, 0);
			Config.ADD_Transmission = "3";
			break;
			
		case R.id.r_displacement:
			// The chosen displacement reaches this screen through the "pailiang" broadcast handled
			// in ReceiveBroadCast rather than as an activity result.
			mIntent = new Intent(AddCarPZActivty.this, PaiLiangActivty.class);
			mIntent.putExtra("from", 1);
			startActivity(mIntent);
			break;
		}
	}
	
	private void AddNext() {
		// Photos are checked before the Config strings, so a user missing both sees only the photo
		// message.
		if (ishou && isnei && iszheng && iszhong) {
			if ((!TextUtils.isEmpty(Config.ADD_Seat)) && (!TextUtils.isEmpty(Config.ADD_Transmission)) && (!TextUtils.isEmpty(Config.ADD_Displacement))) {
				//处理字符串
				Config.ADD_CarConfig = "";
				// Builds a comma-separated list of selected options in array order, without a
				// trailing comma.
				for (int i = 0; i < txts_carConfig.length; i++) {
					if (i == txts_carConfig.length - 1 && txts_carConfig[i].isSelected()) {
						Config.ADD_CarConfig += txts_carConfig[i].getText().toString();
					} else {
						if (txts_carConfig[i].isSelected()) {
							Config.ADD_CarConfig += txts_carConfig[i].getText().toString() + ",";
						}
					}
				}
				// Needed when the last selected view is not the final one: with only positions 0
				// and 3 selected the loop yields "A,D," and this trims it to "A,D"; with nothing
				// selected the string stays empty.
				if (Config.ADD_CarConfig.endsWith(",")) {
					Config.ADD_CarConfig = Config.ADD_CarConfig.substring(0, Config.ADD_CarConfig.length() - 1);
				}
				System.out.println(">>>>>>>>>>Config.ADD_CarConfig:"+Config.ADD_CarConfig);
				
				//获取图片
				Bitmap carInitImg1 = ((BitmapDrawable) img_carpic_zheng.getDrawable()).getBitmap();
				Bitmap carInitImg2 = ((BitmapDrawable) img_carpic_hou.getDrawable()).getBitmap();
				Bitmap carInitImg3 = ((BitmapDrawable) img_carpic_zhong.getDrawable()).getBitmap();
				Bitmap carInitImg4 = ((BitmapDrawable) img_carpic_nei.getDrawable()).getBitmap();

				System.out.println(">>>>>>>>>carInitImg1_white:"+carInitImg1.getWidth());
				System.out.println(">>>>>>>>>carInitImg1_height:"+carInitImg1.getHeight());
				// Each photo is scaled toward 720 by 540, the same 4:3 ratio as the crop and twice
				// its 360 by 270 output on each side, then stored in Config as a Base64 string.
				Config.ADD_CarInitImg1 = ImageDispose.Bitmap2StrByBase64(ImageDispose.scaleImg(carInitImg1, 720, 540));
				Config.ADD_CarInitImg2 = ImageDispose.Bitmap2StrByBase64(ImageDispose.scaleImg(carInitImg2, 720, 540));
				Config.ADD_CarInitImg3 = ImageDispose.Bitmap2StrByBase64(ImageDispose.scaleImg(carInitImg3, 720, 540));
				Config.ADD_CarInitImg4 = ImageDispose.Bitmap2StrByBase64(ImageDispose.scaleImg(carInitImg4, 720, 540));
				
				// This screen stays open underneath and finishes when the "addexit" broadcast
				// arrives.
				Intent mIntent = new Intent(AddCarPZActivty.this, AddRemarkActivty.class);
				startActivity(mIntent);
				
			}else {
				ShowToast("请选择完整信息");
			}
		}else {
			ShowToast("请选择完整图片");
		}
	}

	/**
	 * 变色
	 * */
	private void ChangeSizeTxtColor(int txt1, int txt2, int txt3) {
		// Selecting one view and clearing the other two makes the group single-choice; callers
		// must pass three distinct positions from 0 to 2.
		txts_size[txt1].setSelected(true);
		txts_size[txt2].setSelected(false);
		txts_size[txt3].setSelected(false);
	}
	
	/**
	 * Same single-choice rule, applied to the transmission group.
	 */
	private void ChangeTypeTxtColor(int txt1, int txt2, int txt3){
		txts_cartype[txt1].setSelected(true);
		txts_cartype[txt2].setSelected(false);
		txts_cartype[txt3].setSelected(false);
	}
	
	private void ChangeTxt(TextView txt) {
		// Flips the selected state; AddNext reads it back from txts_carConfig instead of keeping a
		// separate list.
		if (txt.isSelected()) {
			txt.setSelected(false);
		} else {
			txt.setSelected(true);
		}
	}

	/**
	 * 注册广播
	 * */
	private ReceiveBroadCast receiveBroadCast;
	private void RegisteredBroadCast() {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("pailiang");
		filter.addAction("addexit");
		registerReceiver(receiveBroadCast, filter);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving index lets a result that arrives after recreation land in the slot the user
		// tapped.
		outState.putInt("index", index);
		outState.putSerializable("photoFile", mCurrentPhotoFile);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiveBroadCast);
	}
	
	/**
	 * The two actions are checked independently: "pailiang" sets the label from its "pl" extra,
	 * "addexit" finishes the activity.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("pailiang")) {
				txt_displacement.setText(intent.getStringExtra("pl"));
			}
			if (intent.getAction().equals("addexit")) {
				finish();
			}
		}
	}

	/**
	 * 拍照或底部选择照片弹窗
	 * */
	private void showAvatarPop() {
		// A new popup is built on each tap and replaces the avatorPop reference; onActivityResult
		// dismisses whichever one it holds.
		View view = LayoutInflater.from(this).inflate(
				R.layout.pop_showavator, null);
		layout_choose = (RelativeLayout) view.findViewById(R.id.layout_choose);
		layout_photo = (RelativeLayout) view.findViewById(R.id.layout_photo);

		layout_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_choose.setBackgroundColor(getResources().getColor(
						R.color.white));
				layout_photo.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pop_bg_press));
				// 创建目录
				File dir = new File(BmobConstants.MyAvatarDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The camera writes its file under external storage, so capture starts only when
				// storage is mounted.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					doTakePhoto();// 用户点击了从照相机获取
				} else {
					ShowToast("没有SD卡");
				}
			}
		});

		layout_choose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_photo.setBackgroundColor(getResources().getColor(
						R.color.white));
				layout_choose.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pop_bg_press));
				doPickPhotoFromGallery();// 从相册中去获取
			}
		});

		// The width and height given here are replaced just below by FILL_PARENT and WRAP_CONTENT.
		avatorPop = new PopupWindow(view, mScreenWidth, 600);

		// Outside taps arrive as ACTION_OUTSIDE because outside touches are enabled; returning
		// true after dismissing consumes the event.
		avatorPop.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					avatorPop.dismiss();
					return true;
				}
				return false;
			}
		});

		avatorPop.setWidth(LayoutParams.FILL_PARENT);
		avatorPop.setHeight(LayoutParams.WRAP_CONTENT);
		avatorPop.setTouchable(true);
		avatorPop.setFocusable(true);
		avatorPop.setOutsideTouchable(true);
		// 设置点击窗口外边窗口消失

		avatorPop.setBackgroundDrawable(new BitmapDrawable());
		// The popup is anchored to the bottom edge of layout_all, matching its grow-from-bottom
		// animation.
		avatorPop.setAnimationStyle(R.style.Animations_GrowFromBottom);
		avatorPop.showAtLocation(layout_all, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 拍照获取相片 启动手机相机，摄取照片
	 */
	protected void doTakePhoto() {
		// The file is assigned before launching so the result handler can crop it;
		// ActivityNotFoundException covers a device with no camera app.
		try {
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			ShowToast("错误");
		}
	}

	public static Intent getTakePickIntent(File f) {
		// EXTRA_OUTPUT makes the camera write the full image to f instead of returning it inline,
		// which is why the CAMERA_WITH_DATA branch crops from mCurrentPhotoFile.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * 用当前时间给取得的图片命名
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// 'IMG' is a quoted literal. Names go down to the millisecond and hold no space or colon,
		// which external storage refuses.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmssSSS");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 从相册获取
	 */
	protected void doPickPhotoFromGallery() {
		try {
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			ShowToast("错误");
		}
	}

	// 封装请求Gallery的intent
	public static Intent getPhotoPickIntent() {
		// Asks for images only, with crop extras for a 4:3 cut at 360 by 270 returned inline; its
		// result comes back directly under PHOTO_PICKED_WITH_DATA.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX",360);
		// outputY 是裁剪图片宽高
		intent.putExtra("outputY", 270);
		intent.putExtra("return-data", true);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result comes from the popup's two actions, but a screen rebuilt meanwhile has no popup.
		if (avatorPop != null) {
			avatorPop.dismiss();
		}
		// Cancelled or failed results change nothing, leaving the slot's image and flag as they
		// were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				// Camera success only means the file was written; it is sent to the crop activity,
				// whose result re-enters here as PHOTO_PICKED_WITH_DATA.
				doCropPhoto(mCurrentPhotoFile);
				break;
			case PHOTO_PICKED_WITH_DATA:
				// The crop intents set return-data, so the cropped image arrives as the "data"
				// extra; an app that ignores it leaves the slot empty. Both the camera and the
				// gallery paths end here, and index picks which of the four slots receives it.
				final Bitmap photo = data == null ? null : data.getParcelableExtra("data");
				System.out.println(photo);
				if (photo == null) {
					ShowToast("错误");
				} else if (index==1) {//正面
					img_carpic_zheng.setImageBitmap(photo);
					// Hiding the caption and setting the flag together mark the slot as filled for
					// AddNext.
					txt_carpic_zheng.setVisibility(View.GONE);
					iszheng = true;
				}else if (index==2) {//后面
					img_carpic_hou.setImageBitmap(photo);
					txt_carpic_hou.setVisibility(View.GONE);
					ishou = true;
				}else if (index==3) {//中间
					img_carpic_zhong.setImageBitmap(photo);
					txt_carpic_zhong.setVisibility(View.GONE);
					iszhong = true;
				}else if (index==4) {//内饰
					img_carpic_nei.setImageBitmap(photo);
					txt_carpic_nei.setVisibility(View.GONE);
					isnei = true;
				}
				
				break;
			}
			
		}

	}

	/**
	 * 从相机返回的数据
	 * */
	protected void doCropPhoto(File f) {
		try {
			// 启动gallery去剪辑这个照片
			final Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			ShowToast("错误");
		}
	}

	public static Intent getCropImageIntent(Uri photoUri) {
		// Uses the crop action with the same 4:3, 360 by 270 and return-data extras as the gallery
		// picker, so both paths ask for a bitmap of the same size in the "data" extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX",360);
		// outputY 是裁剪图片宽高
		intent.putExtra("outputY", 270);
		intent.putExtra("return-data", true);
		return intent;
	}
	
}
