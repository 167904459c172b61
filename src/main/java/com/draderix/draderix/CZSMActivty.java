/*
 * Lets a car owner submit identity verification either as a person (a name, an 18-character ID
 * number and front and back ID photos) or as a company (a name, a licence number and a licence
 * photo). The two tabs switch the visible form and set user. Each image slot fills in steps: a tap
 * sets index and opens a popup, the popup starts the camera or gallery through Galleryphoto,
 * onActivityResult sends the picture to cropping, and SetImg places the cropped bitmap and sets
 * that slot's flag. AddDetail checks the fields and flags for the chosen mode, then reads the
 * bitmaps back from the ImageViews, encodes them as Base64 and posts them with a sign.
 */
package com.draderix.draderix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderix.base.BaseActivity;
import com.draderix.model.LoginInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.Config;
import com.draderix.util.Galleryphoto;
import com.draderix.util.HttpURL;
import com.draderix.util.ImageDispose;
import com.draderix.util.MD5KEY;
import com.draderix.view.PhotoPopupWindow;
import com.squareup.okhttp.Request;

import java.util.HashMap;

/**
 * 车主实名认证
 * 
 */
public class CZSMActivty extends BaseActivity implements View.OnClickListener {

	private RelativeLayout lay_back;

	private TextView txt_tijiao; // 提交

	private LinearLayout layout_all;

	private LinearLayout r_lay_geren; // 个人
	private LinearLayout r_lay_qiye; // 企业

	private TextView txt_tozukeshiming; // 租客实名
	private TextView txt_chezhushiming; // 车主实名
	private EditText et_gerenname; // 个人姓名
	private EditText et_qiyename; // 公司姓名
	private EditText et_cardid; // 身份证号码
	private EditText et_yinyeid; // 营业执照

	private ImageView img_cardid_zheng; // card_zheng
	private TextView txt_card_yes; // yes

	private ImageView img_cardid_no;
	private TextView txt_card_no;

	private ImageView img_card_zz;
	private TextView txt_card_zz;

	private LinearLayout lay_main;

	/**
	 * Each flag turns true only in SetImg, once its slot holds a cropped picture; AddDetail
	 * refuses to submit until the flags the chosen mode needs are set.
	 */
	private boolean iscardyes = false; // 身份证正
	private boolean iscardno = false; // 身份证反
	private boolean iscardzz = false; // 营业执照

	private boolean isNetWork;

	/**
	 * Which image slot the next picture fills: 1 ID front, 2 ID back, 3 business licence. It is
	 * set before the popup opens and read in SetImg once the crop returns; it is saved with the
	 * screen's state, since the screen may be recreated while the camera or gallery is in front.
	 */
	private int index;

	private int user = 1; // 区分用那个控件被点
							// 1个人
							// 2公司

	HashMap<String, String> map;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SYSTEM_UI_FLAG_HIDE_NAVIGATION exists from API 14, so the call is skipped on older
		// devices.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// 沉浸时
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		setContentView(R.layout.chezhushiming);
		initview();
		// Restored after initview so that a slot chosen before the screen was recreated still
		// receives the cropped picture in onActivityResult.
		if (savedInstanceState != null) {
			index = savedInstanceState.getInt("index");
		}
	}

	private void initview() {

		r_lay_geren = (LinearLayout) findViewById(R.id.r_lay_geren);
		r_lay_qiye = (LinearLayout) findViewById(R.id.r_lay_qiye);

		txt_tozukeshiming = (TextView) findViewById(R.id.txt_tozukeshiming);
		txt_tozukeshiming.setOnClickListener(this);
		txt_chezhushiming = (TextView) findViewById(R.id.txt_chezhushiming);
		txt_chezhushiming.setOnClickListener(this);

		img_cardid_zheng = (ImageView) findViewById(R.id.img_cardid_zheng);
		img_cardid_zheng.setOnClickListener(this);

		img_card_zz = (ImageView) findViewById(R.id.img_card_zz);
		img_card_zz.setOnClickListener(this);

		img_cardid_no = (ImageView) findViewById(R.id.img_cardid_no);
		img_cardid_no.setOnClickListener(this);

		layout_all = (LinearLayout) findViewById(R.id.layout_all);

		txt_card_zz = (TextView) findViewById(R.id.txt_card_zz);
		txt_card_no = (TextView) findViewById(R.id.txt_card_no);
		txt_card_yes = (TextView) findViewById(R.id.txt_card_yes);

		// Starts in personal mode, with the first tab selected and the company fields hidden,
		// matching the initial user value of 1.
		txt_tozukeshiming.setSelected(true);
		r_lay_qiye.setVisibility(View.GONE);

		et_gerenname = (EditText) findViewById(R.id.et_gerenname); // 姓名
		et_qiyename = (EditText) findViewById(R.id.et_qiyename); // 公司名称
		et_cardid = (EditText) findViewById(R.id.et_cardid); // 身份证号码
		et_yinyeid = (EditText) findViewById(R.id.et_yinyeid); // 营业执照号码

		txt_tijiao = (TextView) findViewById(R.id.txt_tijiao);
		txt_tijiao.setOnClickListener(this);

		lay_back = (RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);

		lay_main = (LinearLayout) findViewById(R.id.lay_main);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;

		case R.id.txt_tijiao: // 提交
			AddDetail();
			break;

		case R.id.txt_tozukeshiming:
			txt_tozukeshiming.setSelected(true);
			txt_chezhushiming.setSelected(false);
			r_lay_geren.setVisibility(View.VISIBLE);
			r_lay_qiye.setVisibility(View.GONE);
			user = 1;
			break;

		case R.id.txt_chezhushiming:
			txt_tozukeshiming.setSelected(false);
			txt_chezhushiming.setSelected(true);
			r_lay_geren.setVisibility(View.GONE);
			r_lay_qiye.setVisibility(View.VISIBLE);
			user = 2;
			break;

		case R.id.img_cardid_zheng:
			index = 1;
			ShowPop();
			break;

		case R.id.img_cardid_no:
			index = 2;
			ShowPop();
			break;
			
		case R.id.img_card_zz:
			index = 3;
			ShowPop();
			break;

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("index", index);
	}

	PhotoPopupWindow mPopupWindow;

	private void ShowPop() {
		// A new popup is built on each tap and kept in mPopupWindow so that itemsOnClick can
		// dismiss it.
		mPopupWindow = new PhotoPopupWindow(CZSMActivty.this, itemsOnClick);
		// 显示窗口
		mPopupWindow.showAtLocation(lay_main, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// The camera is started only when external storage is mounted; otherwise a toast
				// is shown and nothing is launched.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Galleryphoto.doTakePhoto(CZSMActivty.this);// 调用照相程序
				} else {
					ShowToast("没有SD卡");
				}
				break;

			case R.id.btn_pick_photo:
				// flag is cleared on the gallery path; onActivityResult reads it to reopen the
				// gallery when the crop comes back with no data.
				Galleryphoto.flag = false;
				Galleryphoto.doPickPhotoFromGallery(CZSMActivty.this);
				break;

			}
		}
	};

	/**
	 * 处理相册，相机，裁剪
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled camera or crop, are ignored, which
		// leaves the slot and its flag unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Code 300 is cropped from the file in Galleryphoto.mCurrentPhotoFile, code 100 from
			// the Uri in the returned intent, and code 200 carries the crop itself, read from
			// Galleryphoto.outPutUri.
			case 300:
				Galleryphoto.cutImage(Uri.fromFile(Galleryphoto.mCurrentPhotoFile), this);
				break;

			case 100:
				if (data != null) {
					Uri uri = data.getData();
					Galleryphoto.cutImage(uri, CZSMActivty.this);
				}
				break;

			case 200:
				if (data != null) {
					Bitmap bitmap = Galleryphoto.getBitmapFromBigImagByUri(
							Galleryphoto.outPutUri, getApplicationContext());
					SetImg(index, bitmap);
					// The temporary file is deleted only after its bitmap has been decoded and
					// placed.
					if (Galleryphoto.tempFile != null
							&& Galleryphoto.tempFile.exists()) {
						Galleryphoto.tempFile.delete();
					}
				} else {
					if (!Galleryphoto.flag) {
						Galleryphoto.doPickPhotoFromGallery(CZSMActivty.this);
					}
				}
				break;
			}
		}
	}

	/**
	 * 设置图片并给予相应的标记
	 */
	private void SetImg(int index, Bitmap bitmap) {
		// Any index other than 1 or 2, including 3, fills the licence slot, so index must be set
		// before the popup opens.
		if (index == 1) { //身份证正
			img_cardid_zheng.setImageBitmap(bitmap);
			txt_card_yes.setVisibility(View.GONE);
			iscardyes = true;
		} else if (index==2) {
			img_cardid_no.setImageBitmap(bitmap);
			txt_card_no.setVisibility(View.GONE);
			iscardno = true;
		}else{
			img_card_zz.setImageBitmap(bitmap);//营业执照
			txt_card_zz.setVisibility(View.GONE);
			iscardzz = true;
		}
		Galleryphoto.clear();
	}

	/**
	 * 提交按钮
	 */
	private void AddDetail() {
		String gerenname = "";
		String qiyename = "";
		String yinyeid = "";
		String cardid = ""; // 卡号

		if (user == 1) {
			gerenname = et_gerenname.getText().toString();
			if (gerenname.equals("") || gerenname.equals(null)) {
				ShowToast("请输入姓名");
				return;
			}

			cardid = et_cardid.getText().toString();
			if (cardid.equals("") || cardid.equals(null)) {
				ShowToast("请输入身份证号码");
				return;
			}

			// Only the length is checked: a 17- or 19-character entry is refused, while any 18
			// characters pass.
			if (cardid.length() != 18) {
				ShowToast("请正确的身份证号码");
				return;
			}

			// Both ID photos must be set; a personal submission needs no licence photo, and the
			// company branch below needs no ID photos.
			if (!iscardyes || !iscardno) {
				ShowToast("请上传身份证图片");
				return;
			}

		} else {
			qiyename = et_qiyename.getText().toString();
			if (qiyename.equals("") || qiyename.equals(null)) {
				ShowToast("请输入公司名称");
				return;
			}

			yinyeid = et_yinyeid.getText().toString();
			if (yinyeid.equals("") || yinyeid.equals(null)) {
				ShowToast("请输入营业执照号码");
				return;
			}
			
			if (!iscardzz) {
				ShowToast("请上传营业执照");
				return;
			}
		}
		isNetWork = checkNetWorkShowLog(CZSMActivty.this);

		if (isNetWork) {
			if (user == 1) { // 个人认证
				map = new HashMap<String, String>();
				map.put("ownerType", "1"); // 认证类型1.个人，2公司
				map.put("cardNo", cardid); // 证件号
				map.put("userId", Config.LOGINKEY); // userId
				map.put("linkman", gerenname); // 持证人姓名
				// The cast holds because setImageBitmap in SetImg puts a BitmapDrawable into the
				// view, and the flag checks above ensure SetImg has run for each slot read here.
				Bitmap mBitmap_zheng = ((BitmapDrawable) img_cardid_zheng
						.getDrawable()).getBitmap(); // 证件图片（正面）
				Bitmap mBitmap_fan = ((BitmapDrawable) img_cardid_no
						.getDrawable()).getBitmap(); // 证件图片（反面）

				String zheng = ImageDispose.Bitmap2StrByBase64(mBitmap_zheng);
				String fan = ImageDispose.Bitmap2StrByBase64(mBitmap_fan);
				map.put("cardImg1", zheng);
				map.put("cardImg2", fan);
				// sign goes in last so that getSign receives the map with every field, images
				// included.
				map.put("sign", MD5KEY.getSign(map));

			} else { // 公司认证
				map = new HashMap<String, String>();
				map.put("ownerType", "2"); // 认证类型1.个人，2公司
				map.put("cardNo", yinyeid); // 证件号
				map.put("userId", Config.LOGINKEY); // userId
				map.put("company", qiyename); // 公司名称
				Bitmap mBitmap = ((BitmapDrawable) img_card_zz
						.getDrawable()).getBitmap(); // 营业执照图片
				
				String card_zz = ImageDispose.Bitmap2StrByBase64(mBitmap);
				map.put("cardImg1", card_zz);
				map.put("sign", MD5KEY.getSign(map));
			}
			
			// myDialog is dismissed in both callbacks, so it stays up until the server answers or
			// the request fails.
			myDialog = new ProgressDialog(CZSMActivty.this, ProgressDialog.THEME_HOLO_LIGHT);
			myDialog.setMessage("正在加载，请稍后...");
			myDialog.show();
			
			OkHttpClientManager.postAsyn(HttpURL.HTTP_CAROWMER, map,
					new MyResultCallback<LoginInfo>() {

						@Override
						public void onError(Request request, Exception e) {
							myDialog.dismiss();
							System.out.println(">>>>>>>>>request:" + request);
							ShowToast("提交错误");
						}

						@Override
						public void onResponse(LoginInfo response) {

							myDialog.dismiss();
							// A code of 0 only shows a toast; the screen stays open and the form
							// keeps its values.
							if (response.getCode() == 0) {
								ShowToast("提交成功");
							} else {
								ShowToast("提交失败：" + response.getMessage());
							}
						}
					});
		}
	}
}
