/*
 * Shows the account screen: the user's nickname or phone number, the avatar, and rows that open
 * other activities. Two role tabs flip `iszuke`, which relabels rows and decides which activity
 * the verification, order and info rows open. Tapping the avatar opens a bottom popup with two
 * paths. The camera path writes to a timestamped file and then sends it to a crop activity. The
 * gallery path picks and crops in one step. Both paths end under `PHOTO_PICKED_WITH_DATA`, where
 * the returned bitmap is shown and cached in `Config.HEADIMG_photo_map`. The logout row clears
 * stored preferences, logs out through `DemoHelper` and returns to the login screen.
 */
package com.draderix.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderix.draderix.AddCarInfoActivty;
import com.draderix.draderix.CZJLActivty;
import com.draderix.draderix.CZOrderListActivty;
import com.draderix.draderix.CZSMActivty;
import com.draderix.draderix.GYWMActivty;
import com.draderix.draderix.LoginActivty;
import com.draderix.draderix.R;
import com.draderix.draderix.UpdatePwdActivty;
import com.draderix.draderix.ZKJLActivty;
import com.draderix.draderix.ZKOrderListActivty;
import com.draderix.draderix.ZKSMActivty;
import com.draderix.application.DRADERIXApplication;
import com.draderix.base.FragmentBase;
import com.draderix.ease.utils.DemoHelper;
import com.draderix.util.BmobConstants;
import com.draderix.util.CommonUtils;
import com.draderix.util.Config;
import com.draderix.util.ImageLoadOptions;
import com.draderix.view.RoundImageView;
import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDradeRixFragment extends FragmentBase implements View.OnClickListener {
	private TextView txt_nick;

	private RelativeLayout r_lay_add;
	private RelativeLayout r_lay_updatepwd;
	private RelativeLayout r_lay_gywm;
	private RelativeLayout r_lay_exit;
	private RelativeLayout r_lay_info;
	private RelativeLayout r_lay_collect;
	private RelativeLayout r_lay_order;

	/**
	 * True while the 租客 tab is selected, matching the initial selection made in `initview`;
	 * `onClick` reads it to choose between the two activity classes for the verification, order
	 * and info rows.
	 */
	private boolean iszuke = true;
	private TextView txt_zuke;
	private TextView txt_chezhu;
	private TextView txt_info;
	private TextView txt_tozukeshiming;

	private TextView txt_order;

	private View root;

	View mView;
	RelativeLayout layout_choose;
	RelativeLayout layout_photo;
	PopupWindow avatorPop;

	public String filePath = "";

	/**
	 * Filled from the display metrics in `onCreateView`; `showAvatarPop` passes the width when it
	 * builds the popup.
	 */
	protected int mScreenWidth;
	protected int mScreenHeight;
	private Button paizhao;
	private Button natives;

	private LinearLayout layout_all_my;

	private RoundImageView img_head_view;

	/**
	 * The camera result is relaunched into the crop activity under `PHOTO_PICKED_WITH_DATA`, so
	 * both the camera and gallery paths finish in the same `onActivityResult` case.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;

	/**
	 * Set by `doTakePhoto` before the camera starts and read back in `onActivityResult` to hand
	 * the written file to the crop step.
	 */
	private File mCurrentPhotoFile;
	private String srcPath;
	/**
	 * Built once at class load from the external storage root, and shared by every instance of
	 * this fragment.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		DisplayMetrics metric = getResources().getDisplayMetrics();
		mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
		mScreenHeight = metric.heightPixels; // 屏幕高度（像素）

		
		
        // The view is inflated without a parent, and the fragment manager attaches it; `getView()`
        // only returns it after this method has run.
        return inflater.inflate(R.layout.myanyide, null);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// `root` is only available from `getView()` once `onCreateView` has returned, which is why
		// all lookups happen here rather than in `onCreateView`.
		root = getView();
		initview();
		// The bundle is null on first creation, so the photo file is restored only after a
		// recreation; the key "photo" must match the one written in `onSaveInstanceState`.
		if (savedInstanceState != null) {
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("photo");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores null when no photo has been taken yet; the restore step then simply yields null
		// again.
		outState.putSerializable("photo", mCurrentPhotoFile);
	}
	
	private void initview() {
		txt_zuke = (TextView) root.findViewById(R.id.txt_zuke);
		txt_zuke.setOnClickListener(this);
		txt_zuke.setSelected(true);

		txt_chezhu = (TextView) root.findViewById(R.id.txt_chezhu);
		txt_chezhu.setOnClickListener(this);

		txt_info = (TextView) root.findViewById(R.id.txt_info);

		r_lay_add = (RelativeLayout) root.findViewById(R.id.r_lay_add);
		r_lay_add.setOnClickListener(this);
		// The add-car row starts hidden because the initial tab is the 租客 one; only the 车主 tab
		// makes it visible.
		r_lay_add.setVisibility(View.GONE);

		txt_tozukeshiming = (TextView) root.findViewById(R.id.txt_tozukeshiming);
		txt_tozukeshiming.setOnClickListener(this);

		r_lay_updatepwd = (RelativeLayout) root.findViewById(R.id.r_lay_updatepwd);
		r_lay_updatepwd.setOnClickListener(this);

		r_lay_exit = (RelativeLayout) root.findViewById(R.id.r_lay_exit);
		r_lay_exit.setOnClickListener(this);

		r_lay_info = (RelativeLayout) root.findViewById(R.id.r_lay_info);
		r_lay_info.setOnClickListener(this);

		r_lay_gywm = (RelativeLayout) root.findViewById(R.id.r_lay_gywm);
		r_lay_gywm.setOnClickListener(this);

		txt_nick = (TextView) root.findViewById(R.id.txt_nick);

        // An empty nickname falls back to the mobile number, the same rule `resetUserInfo` applies
        // later.
        if(!TextUtils.isEmpty(Config.NICKNAME)){
            Log.e("====1_fragment",Config.NICKNAME);
            txt_nick.setText(Config.NICKNAME);
        }else{
            txt_nick.setText(Config.MOBILE);
        }

		img_head_view = (RoundImageView) root.findViewById(R.id.img_head_id);
		img_head_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAvatarPop();
			}
		});
		layout_all_my = (LinearLayout)root.findViewById(R.id.layout_all_my);

		// Must run after `img_head_view` is assigned above, since it loads the image into that
		// view.
		SetHead();
		
		r_lay_order = (RelativeLayout) root.findViewById(R.id.r_lay_order);
		r_lay_order.setOnClickListener(this);

		txt_order = (TextView) root.findViewById(R.id.txt_order);

		// The popup content is inflated once here, and its two buttons route their clicks to this
		// fragment's `onClick` switch.
		mView = LayoutInflater.from(getActivity()).inflate(R.layout.myanyide_powindow, null);
		natives = (Button) mView.findViewById(R.id.natives);
		natives.setOnClickListener(this);
		paizhao = (Button) mView.findViewById(R.id.paizhao);
		paizhao.setOnClickListener(this);
	}

	/**
	 * Loads `Config.HEADIMG` only when the network check passes and the URL is non-empty;
	 * otherwise the layout's default image stays.
	 */
	private void SetHead() {
		if (CommonUtils.checkNetWorkShowLog(getActivity())) {
			if (!TextUtils.isEmpty(Config.HEADIMG)) {
				ImageLoader.getInstance().displayImage(Config.HEADIMG,
						img_head_view, ImageLoadOptions.getOptions());
			}
		}
	}

	/**
	 * Refreshes the header from `Config` after an external change. A bitmap cached for
	 * `Config.MOBILE` wins; without one the logo resource is shown, and `Config.HEADIMG` is not
	 * consulted.
	 */
	public void resetUserInfo() {
		if (!TextUtils.isEmpty(Config.NICKNAME)) {
			txt_nick.setText(Config.NICKNAME);
		}else{
            txt_nick.setText(Config.MOBILE);

        }
		if (Config.HEADIMG_photo_map.get(Config.MOBILE) != null) {
			img_head_view.setImageBitmap(Config.HEADIMG_photo_map
					.get(Config.MOBILE));
		} else {
			img_head_view.setImageResource(R.drawable.logo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_tozukeshiming:
			// A value of "1" in `Config.RENTER` or `Config.CAROWNER` means the current role is
			// already verified, so only a toast is shown instead of opening the verification
			// screen.
			if (iszuke) {
				if (Config.RENTER.equals("1")) {
					ShowToast("你已实名认证，无需重复认证");
				} else {
					Intent mIntent = new Intent(getActivity(), ZKSMActivty.class);
					startActivity(mIntent);
				}

			} else {
				if (Config.CAROWNER.equals("1")) {
					ShowToast("你已实名认证，无需重复认证");
				} else {
					Intent mIntent = new Intent(getActivity(), CZSMActivty.class);
					startActivity(mIntent);
				}
			}
			break;
		case R.id.txt_zuke:
			// This case and the next set the same group of views with opposite values, so a change
			// to one must be mirrored in the other to keep the tabs consistent.
			iszuke = true;
			txt_zuke.setSelected(true);
			txt_chezhu.setSelected(false);
			txt_tozukeshiming.setText("租客实名认证");
			txt_info.setText("我的租车");
			r_lay_add.setVisibility(View.GONE);
			txt_order.setText("我的订单");
			break;
		case R.id.txt_chezhu:
			iszuke = false;
			txt_zuke.setSelected(false);
			txt_chezhu.setSelected(true);
			txt_tozukeshiming.setText("车主实名认证");
			txt_info.setText("我出租的车");
			r_lay_add.setVisibility(View.VISIBLE);
			txt_order.setText("车辆订单");
			break;
		case R.id.r_lay_add:
			Intent mIntent = new Intent(getActivity(), AddCarInfoActivty.class);
			startActivity(mIntent);
			break;
		case R.id.r_lay_order:
			if (iszuke) {
				Intent mIntent5 = new Intent(getActivity(), ZKOrderListActivty.class);
				startActivity(mIntent5);
			} else {
				Intent mIntent5 = new Intent(getActivity(), CZOrderListActivty.class);
				startActivity(mIntent5);
			}

			break;

		case R.id.r_lay_info:
			// 我的租车

			if (iszuke) {
				Intent mIntent2 = new Intent(getActivity(), ZKJLActivty.class);
				startActivity(mIntent2);
			} else {
				Intent mIntent2 = new Intent(getActivity(), CZJLActivty.class);
				startActivity(mIntent2);
			}

			break;
		case R.id.r_lay_updatepwd:

			Intent mIntent4 = new Intent(getActivity(), UpdatePwdActivty.class);
			startActivity(mIntent4);

			break;
		case R.id.r_lay_gywm:
			Intent mIntent2 = new Intent(getActivity(), GYWMActivty.class);
			startActivity(mIntent2);
			break;
		case R.id.r_lay_exit:
			// The stored preferences are cleared and committed before the login key is re-read, so
			// `Config.LOGINKEY` reflects the cleared store.
			DRADERIXApplication.editor.clear();
			DRADERIXApplication.editor.commit();
			Config.LOGINKEY = DRADERIXApplication.GetLoginKey();
			// After a successful logout, the "cartypeselect" broadcast is sent and the login
			// screen is started. A failure shows the message in a toast and leaves the user on
			// this screen.
			DemoHelper.getInstance().logout(true,new EMCallBack() {

                @Override
                public void onSuccess() {
                    Intent mIntent_bost = new Intent();
                    mIntent_bost.setAction("cartypeselect"); 
                    getActivity().sendBroadcast(mIntent_bost);
                    Intent mIntent = new Intent(getActivity(),
                            LoginActivty.class);
                    startActivity(mIntent);
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    ShowToast("退出失败：" + message);
                }
            });

			break;
		case R.id.paizhao:
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(it, 1);
			break;

		}
	}
	
	/**
	 * 头像弹窗
	 */
	private void showAvatarPop() {
		// A new content view and `PopupWindow` are built on every avatar tap, replacing
		// `avatorPop` and the two layout fields.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_showavator, null);
		layout_choose = (RelativeLayout) view.findViewById(R.id.layout_choose);
		layout_photo = (RelativeLayout) view.findViewById(R.id.layout_photo);
		layout_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_choose.setBackgroundColor(getResources().getColor(
						R.color.white));
				layout_photo.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pop_bg_press));
				// `BmobConstants.MyAvatarDir` is created if absent before the camera path is
				// taken.
				File file = new File(BmobConstants.MyAvatarDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				// The camera is only launched when external storage is mounted, because the output
				// file lives under `PHOTO_DIR` on that storage.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					doTakePhoto();
				} else {
					ShowToast("没有SD卡");
				}
			}
		});
		layout_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_photo.setBackgroundColor(getResources().getColor(
						R.color.white));
				layout_choose.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pop_bg_press));
				doPickPhotoFromGallery();
			}
		});
		// The 600-pixel height and screen width given here are replaced by `setWidth` and
		// `setHeight` below, so the popup ends up full width and as tall as its content.
		avatorPop = new PopupWindow(view, mScreenWidth, 600);
		avatorPop.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches outside the popup dismiss it and are consumed; all other touches go on
				// to the popup's own views.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					avatorPop.dismiss();
					return true;
				}
				return false;
			}
		});
		avatorPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		avatorPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		avatorPop.setTouchable(true);
		avatorPop.setFocusable(true);
		avatorPop.setOutsideTouchable(true);
		// A non-null background is what lets a `PopupWindow` react to outside touches and the back
		// key on older Android releases, so the interceptor above depends on it.
		avatorPop.setBackgroundDrawable(new BitmapDrawable());
		avatorPop.setAnimationStyle(R.style.Animations_GrowFromBottom);
		// Anchored to the screen's root layout and placed at its bottom edge, with the
		// grow-from-bottom animation set just above.
		avatorPop.showAtLocation(layout_all_my, Gravity.BOTTOM, 0, 0);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The popup is dismissed before the result code is checked, so a cancelled pick or shot
		// closes it as well. A fragment recreated while the camera or picker was open has none.
		if (avatorPop != null) {
			avatorPop.dismiss();
		}
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA:
			// Both the pick and crop intents ask for "return-data", so the cropped image arrives
			// as a Bitmap in the "data" extra. It is cached under `Config.MOBILE` so that
			// `resetUserInfo` can show it again.
			Bitmap photo = data.getParcelableExtra("data");
			img_head_view.setImageBitmap(photo);
			Config.HEADIMG_photo_map.put(Config.MOBILE, photo);
			break;
		case CAMERA_WITH_DATA:
			// The raw camera shot is not displayed; it is sent to the crop activity, whose result
			// comes back as `PHOTO_PICKED_WITH_DATA`.
			doCropPhoto(mCurrentPhotoFile);
			break;
		}
	}

	/**
	 * 拍照获取图片
	 * 
	 */
	protected void doTakePhoto() {
		try {
			// The return value of `mkdirs` is ignored; it is false when the directory already
			// exists as well as on failure.
			PHOTO_DIR.mkdirs();
			// The path is kept in a field, and in the saved state, because the camera result
			// arrives later in onActivityResult without it.
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			ShowToast("错误");
		}
	}

	/**
	 * 从相册中取图片
	 */
	protected void doPickPhotoFromGallery() {
		try {
			// Launch picker to choose photo
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			ShowToast("错误");
		}
	}

	/**
	 * Asks for a 4:3 crop scaled to 120×90 pixels, which is itself 4:3, returned inline as a
	 * bitmap rather than written to a file.
	 */
	public static Intent getPhotoPickIntent() {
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
	 * Constructs an intent for capturing a photo and storing it in the given
	 * file.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// The camera app writes the full image to this `file:` URI instead of returning a
		// thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * Produces "IMG_" followed by the date and the time to the second, then ".jpg"; two shots
	 * taken within the same second get the same name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 剪切图片
	 * 
	 * @param f
	 */
	protected void doCropPhoto(File f) {
		// Any exception while building or starting the crop intent, not only a missing activity,
		// ends in the same error toast.
		try {
			final Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			ShowToast("错误");
		}
	}

	/**
	 * Constructs an intent for image cropping. 调用图片剪辑程序
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		// Uses the same crop extras as `getPhotoPickIntent`, so both paths deliver a bitmap of the
		// same size and shape.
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

	public TextView getTxt_nick() {
		return txt_nick;
	}

	public void setTxt_nick(TextView txt_nick) {
		this.txt_nick = txt_nick;
	}
}
