/*
 * Collects six document photos, one per image slot, and then hands them on to the next screen.
 * Tapping a slot stores its number (1 to 6) in index and opens a bottom popup that offers the
 * camera or the gallery. A gallery pick comes back directly as a cropped bitmap. A camera shot is
 * saved to a file and then sent through a crop intent, so both paths return under
 * PHOTO_PICKED_WITH_DATA, where the bitmap fills the slot named by index and sets that slot's
 * flag. "Next" needs all six flags; it Base64-encodes the bitmaps into static Config fields and
 * starts AddCarPZActivty. An "addexit" broadcast closes this screen.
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

public class AddCarPicActivty extends BaseActivity implements OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera or gallery app can cause this activity to be rebuilt; without restoring
		// these, index would be 0 and the returned bitmap would fill no slot, and the camera
		// result would have no file to crop.
		if (savedInstanceState != null) {// 拍照或选图时界面被重建
			index = savedInstanceState.getInt("index");
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("photoFile");
		}
		// 隐藏导航栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// The flag only exists from API 14 on, hence the version check.
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		setContentView(R.layout.addcarpic);
		initview();
		// mScreenWidth is read by showAvatarPop, so it must be measured here, before any slot can
		// be tapped.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
		// Registered for the life of the activity and paired with unregisterReceiver in onDestroy.
		RegisteredBroadCast();
	}
	
	private RelativeLayout lay_back;
	private LinearLayout layout_all;// 主视图
	
	private RelativeLayout r_lay_next;// 下一步
	
	public String filePath = "";

	private void initview() {
		lay_back = (RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);

		r_lay_next = (RelativeLayout) findViewById(R.id.r_lay_next);
		r_lay_next.setOnClickListener(this);

		img_xingshi_yes = (ImageView) findViewById(R.id.img_xingshi_yes);
		img_xingshi_yes.setOnClickListener(this);
		txt_xingshi_yes = (TextView) findViewById(R.id.txt_xingshi_yes);
		img_xingshi_no = (ImageView) findViewById(R.id.img_xingshi_no);
		img_xingshi_no.setOnClickListener(this);
		txt_xingshi_no = (TextView) findViewById(R.id.txt_xingshi_no);

		img_qiangxian_yes = (ImageView) findViewById(R.id.img_qiangxian_yes);
		img_qiangxian_yes.setOnClickListener(this);
		txt_qiangxian_yes = (TextView) findViewById(R.id.txt_qiangxian_yes);
		img_qiangxian_no = (ImageView) findViewById(R.id.img_qiangxian_no);
		img_qiangxian_no.setOnClickListener(this);
		txt_qiangxian_no = (TextView) findViewById(R.id.txt_qiangxian_no);

		img_shangye_yes = (ImageView) findViewById(R.id.img_shangye_yes);
		img_shangye_yes.setOnClickListener(this);
		txt_shangye_yes = (TextView) findViewById(R.id.txt_shangye_yes);
		img_shangye_no = (ImageView) findViewById(R.id.img_shangye_no);
		img_shangye_no.setOnClickListener(this);
		txt_shangye_no = (TextView) findViewById(R.id.txt_shangye_no);
		// layout_all is the anchor view that showAvatarPop passes to showAtLocation.
		layout_all=(LinearLayout)findViewById(R.id.layout_all);
	}
	
	private ImageView img_xingshi_yes; // 行驶证正
	private ImageView img_xingshi_no;
	private TextView txt_xingshi_yes;
	private TextView txt_xingshi_no;
	/**
	 * Each flag is set only in onActivityResult, after a non-null bitmap has been placed in its
	 * slot. AddNext requires all six to be true.
	 */
	private boolean isxingshiyes=false; // 用来标记是否选择了图片
	private boolean isxingshino=false;
	
	private ImageView img_qiangxian_yes;// 强险
	private ImageView img_qiangxian_no;
	private TextView txt_qiangxian_yes;
	private TextView txt_qiangxian_no;
	private boolean isqiangxianyes=false; // 用来标记是否选择了图片
	private boolean isqiangxianno=false;
	
	private ImageView img_shangye_yes;// 商业
	private ImageView img_shangye_no;
	private TextView txt_shangye_yes;
	private TextView txt_shangye_no;
	private boolean isshangyeyes=false; // 用来标记是否选择了图片
	private boolean isshangyeno=false;
	
	@Override
	public void onClick(View v) {
		// The numbers 1 to 6 chosen here must match the if-chain in onActivityResult, which uses
		// index to pick the slot and flag to update.
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.r_lay_next:
			AddNext();
			break;
		case R.id.img_xingshi_yes: // 行驶证正
			index=1;
			showAvatarPop();
			break;
		case R.id.img_xingshi_no: // 行驶证负
			index=2;
			showAvatarPop();
			break;
		case R.id.img_qiangxian_yes: // 强险正
			index=3;
			showAvatarPop();
			break;
		case R.id.img_qiangxian_no: // 强险负
			index=4;
			showAvatarPop();
			break;
		case R.id.img_shangye_yes: // 商业正
			index=5;
			showAvatarPop();
			break;
		case R.id.img_shangye_no: // 商业负
			index=6;
			showAvatarPop();
			break;
		}
	}
	/**
	 * Stays 0 until a slot is tapped, and is carried across recreation through
	 * onSaveInstanceState.
	 */
	private int index;
	public class ReceiveBroadCast extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// The filter only admits "addexit", which AddRemarkActivty sends after a successful
			// upload, so this screen closes together with the rest of the add-car flow.
			if (intent.getAction().equals("addexit")) {
				finish();
			}
		}
	}

	private ReceiveBroadCast receiveBroadCast;

	private void RegisteredBroadCast() {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("addexit");
		registerReceiver(receiveBroadCast, filter);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("index", index);
		// A File is Serializable, so the camera target path survives recreation and is restored in
		// onCreate.
		outState.putSerializable("photoFile", mCurrentPhotoFile);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiveBroadCast);
	}

	/**
	 * 0下一步
	 */
	private void AddNext() {
		// Each flag turns true only after setImageBitmap, which gives the view a BitmapDrawable,
		// so the casts below hold once all six are set.
		if(isqiangxianno&&isqiangxianyes&&isshangyeno&&isshangyeyes&&isxingshino&&isxingshiyes){
			Bitmap drivingLicenseImg1=((BitmapDrawable) img_xingshi_yes.getDrawable()).getBitmap();// 行驶证正本
			Bitmap drivingLicenseImg2=((BitmapDrawable) img_xingshi_no.getDrawable()).getBitmap();// 行驶证副本
			Bitmap compulsoryInsuranceImg1=((BitmapDrawable) img_qiangxian_yes.getDrawable()).getBitmap();// 强险正
			Bitmap compulsoryInsuranceImg2=((BitmapDrawable) img_qiangxian_no.getDrawable()).getBitmap();// 强险副
			Bitmap commercialInsuranceImg1=((BitmapDrawable) img_shangye_yes.getDrawable()).getBitmap();// 商业正
			Bitmap commercialInsuranceImg2=((BitmapDrawable) img_shangye_no.getDrawable()).getBitmap();// 商业负
			// These static Config strings are read later by AddRemarkActivty and go into the
			// upload map.
			Config.ADD_DrivingLicenseImg1=ImageDispose.Bitmap2StrByBase64(drivingLicenseImg1);
			Config.ADD_DrivingLicenseImg2=ImageDispose.Bitmap2StrByBase64(drivingLicenseImg2);
			Config.ADD_CompulsoryInsuranceImg1=ImageDispose.Bitmap2StrByBase64(compulsoryInsuranceImg1);
			Config.ADD_CompulsoryInsuranceImg2=ImageDispose.Bitmap2StrByBase64(compulsoryInsuranceImg2);
			Config.ADD_CommercialInsuranceImg1=ImageDispose.Bitmap2StrByBase64(commercialInsuranceImg1);
			Config.ADD_CommercialInsuranceImg2=ImageDispose.Bitmap2StrByBase64(commercialInsuranceImg2);
			// This screen stays on the back stack and is closed later by the "addexit" broadcast.
			Intent mIntent=new Intent(AddCarPicActivty.this,AddCarPZActivty.class);
			startActivity(mIntent);
		}else{
			ShowToast("请填写完整信息");
		}
	}

	PopupWindow avatorPop;

	/**
	 * Builds a new popup on every tap. Each option row highlights itself and whitens the other
	 * before acting.
	 */
	private void showAvatarPop() {
		LayoutInflater infla=LayoutInflater.from(AddCarPicActivty.this);
		final View view = infla.inflate(R.layout.pop_showavator, null);
		layout_choose = (RelativeLayout) view.findViewById(R.id.layout_choose);
		layout_photo = (RelativeLayout) view.findViewById(R.id.layout_photo);
		layout_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_choose.setBackgroundColor(getResources().getColor(
						R.color.white));
				layout_photo.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pop_bg_press));
				
				// The directory is created before the camera is launched, whatever the storage
				// state turns out to be.
				File dir = new File(BmobConstants.MyAvatarDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The camera writes its photo to external storage, so the camera is only offered
				// when that storage is mounted.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					doTakePhoto();// 用户点击了从照相机获取
				}else{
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
				doPickPhotoFromGallery(); // 从相册中去获取
			}
		});
		// The constructor size (screen width by 600) is replaced further down by fill-parent width
		// and wrap-content height.
		avatorPop = new PopupWindow(view, mScreenWidth, 600);
		// Returning true on ACTION_OUTSIDE consumes the touch after dismissing; all other touches
		// pass through to the popup.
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
		// A non-null background lets the popup receive outside touches and back-key dismissal on
		// older platform versions.
		avatorPop.setBackgroundDrawable(new BitmapDrawable());
		avatorPop.setAnimationStyle(R.style.Animations_GrowFromBottom);
		avatorPop.showAtLocation(layout_all, Gravity.BOTTOM, 0, 0);
	}

	RelativeLayout layout_choose;
	RelativeLayout layout_photo;

	protected int mScreenHeight;
	protected int mScreenWidth;

	// 拍照
	private static final int CAMERA_WITH_DATA = 3023;
	// 从相册中选择
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * Resolved once, when the class loads, to the camera folder on external storage.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * Set by doTakePhoto, read when the camera result arrives, and saved across recreation.
	 */
	private File mCurrentPhotoFile;// 照相机拍照得到的图片

	/**
	 * 拍照获取图片
	 * 
	 */
	protected void doTakePhoto() {
		try {
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			// The name comes from the current time, so each shot gets a new file.
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
			// With EXTRA_OUTPUT the camera writes the full image to the file instead of returning
			// a bitmap, which is why the camera result is passed on to a crop step.
			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			ShowToast("错误");
		}
	}

	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * 用当前时间给取得的图片命名
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// No space or colon, which external storage refuses; milliseconds keep quick shots apart.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmssSSS");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 从相册获取
	 */
	protected void doPickPhotoFromGallery() {
		try {
			// Launch picker to choose a photo
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			ShowToast("错误");
		}
	}

	/**
	 * The crop extras ask for a 4:3 frame scaled to 120x90 (120/90 = 4/3). With return-data set,
	 * the result is delivered as a small bitmap in the "data" extra rather than as a file.
	 */
	public static Intent getPhotoPickIntent() {
		// 调用Android系统自带的一个图库
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 90);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * 接收调用相机和相册的返回值
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The popup closes on every result, including a cancel; a screen rebuilt meanwhile has none.
		if (avatorPop != null) {
			avatorPop.dismiss();
		}
		// A cancel or failure only closes the popup; no slot or flag changes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:// 拍照成功的返回
				// The camera result is not displayed directly: it is sent to the crop intent,
				// whose result comes back as PHOTO_PICKED_WITH_DATA and lands in the branch below.
				doCropPhoto(mCurrentPhotoFile);// 用户点击了从照相机获取
				break;
			case PHOTO_PICKED_WITH_DATA:// 从相册成功返回之后作用
				// This relies on return-data=true in both the gallery and crop intents; an app that
				// ignores it leaves the slot empty.
				final Bitmap photo = data == null ? null : data.getParcelableExtra("data");
				
				System.out.println(photo);
				// When no bitmap arrives, the error toast is shown and the slot's flag stays
				// false, so "Next" keeps refusing.
				if(photo==null){
					ShowToast("错误");
				}else if(index==1){
					// Each branch shows the bitmap, hides the slot's placeholder text and marks
					// the slot filled. Any other index, such as 0 after an unrestored rebuild,
					// updates nothing.
					img_xingshi_yes.setImageBitmap(photo);
					txt_xingshi_yes.setVisibility(View.GONE);
					isxingshiyes=true;
				}else if(index==2){
					img_xingshi_no.setImageBitmap(photo);
					txt_xingshi_no.setVisibility(View.GONE);
					isxingshino=true;
				}else if(index==3){
					img_qiangxian_yes.setImageBitmap(photo);
					txt_qiangxian_yes.setVisibility(View.GONE);
					isqiangxianyes=true;
				}else if(index==4){
					img_qiangxian_no.setImageBitmap(photo);
					txt_qiangxian_no.setVisibility(View.GONE);
					isqiangxianno=true;
				}else if(index==5){
					img_shangye_yes.setImageBitmap(photo);
					txt_shangye_yes.setVisibility(View.GONE);
					isshangyeyes=true;
				}else if(index==6){
					img_shangye_no.setImageBitmap(photo);
					txt_shangye_no.setVisibility(View.GONE);
					isshangyeno=true;
				}
				break;
			}
		}
	}

	/**
	 * 截取照相机拍摄的图片
	 */
	protected void doCropPhoto(File f) {
		// Any failure while building or launching the crop intent, including no app handling it,
		// ends in the error toast.
		try {
			final Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			ShowToast("错误");
		}
	}

	public static Intent getCropImageIntent(Uri photoUri) {
		// The crop extras match the gallery intent (4:3, 120x90, return-data), so both paths
		// return bitmaps of the same shape.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 90);
		intent.putExtra("return-data", true);
		return intent;
	}
}
