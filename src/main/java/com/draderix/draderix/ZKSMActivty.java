/*
 * Collects identity details for either a person or a company, gathers the required photos, checks
 * every field and posts the result as one signed form. The two tabs set user and choose which
 * section is shown. Tapping a photo slot stores its number in index and opens a popup; the camera
 * or gallery result then goes through a crop step before SetImg puts the bitmap into that slot and
 * sets its flag. The date dialog fills the licence date and sets isdata. AddDetail reads these
 * flags and fields, Base64-encodes the shown bitmaps and sends them to HttpURL.HTTP_RENTER while a
 * progress dialog is shown.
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
import android.view.Window;
import android.widget.DatePicker;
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
import com.draderix.view.DoubleDatePickerDialog;
import com.draderix.view.PhotoPopupWindow;
import com.squareup.okhttp.Request;

import java.util.Calendar;
import java.util.HashMap;

public class ZKSMActivty extends BaseActivity implements View.OnClickListener {
    private RelativeLayout lay_back, r_lay_jiashidata, r_lay_tijiao;
    private TextView txt_chezhushiming, txt_tozukeshiming, txt_card_no, txt_card_yes, txt_card_zz, txt_jiasi_no, txt_jiasi_yes,
            txt_tijiao;
    private TextView et_jiashidata;
    private LinearLayout r_lay_geren, r_lay_qiye, lay_main;
    private DoubleDatePickerDialog mDatePickerDialog;
    private ImageView img_cardid_zheng, img_card_zz, img_cardid_no, img_jiasi_zheng, img_jiasi_no;
    /**
     * Photo slot the next cropped image is written to: 1 ID front, 2 ID back, 3 business licence,
     * 4 licence front, 5 licence back. It is set just before the photo popup opens, and saved with
     * the screen's state, since the screen may be recreated while the camera or gallery is in front.
     */
    private int index;
    PhotoPopupWindow mPopupWindow;
    /**
     * Each of these five photo flags is set to true only in SetImg and is never reset, so once a
     * slot holds a cropped image, AddDetail treats it as supplied.
     */
    private boolean iscardyes = false;
    private boolean iscardno = false;
    private boolean iscardzz = false;
    private boolean isjiashiyes = false;
    private boolean isjiashino = false;
    private EditText et_gerenname, et_qiyename, et_cardid, et_yinyeid, et_jiashiid,
            et_qiyen_lianxiname, et_geren_lianxiphone, et_qiyen_phone;
    /**
     * 1 means the personal tab and 2 the company tab; it is changed only by the tab clicks and is
     * sent as ownerType.
     */
    private int user = 1;
    /**
     * Set only by the date dialog callback; AddDetail checks this flag rather than the text of
     * et_jiashidata to decide whether a date was chosen.
     */
    private boolean isdata = false;
    /**
     * Rebuilt from scratch on each submission, so no field from an earlier attempt or the other
     * tab carries over.
     */
    HashMap<String, String> map;
    private boolean isNetWork;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws, so this
        // call has to stay ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Hides the navigation bar; the call needs API 14 or later.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        this.setContentView(R.layout.zukeshiming);
        initview();
        // Restores the photo slot saved in onSaveInstanceState, so a crop result that arrives
        // after recreation still goes to the slot the user tapped.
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
        lay_main = (LinearLayout) findViewById(R.id.lay_main);
        txt_card_zz = (TextView) findViewById(R.id.txt_card_zz);
        txt_card_no = (TextView) findViewById(R.id.txt_card_no);
        txt_card_yes = (TextView) findViewById(R.id.txt_card_yes);
        // The starting state matches the default user = 1: personal tab selected and the company
        // section hidden.
        txt_tozukeshiming.setSelected(true);
        r_lay_qiye.setVisibility(View.GONE);
        et_gerenname = (EditText) findViewById(R.id.et_gerenname);
        et_qiyename = (EditText) findViewById(R.id.et_qiyename);
        et_cardid = (EditText) findViewById(R.id.et_cardid);
        et_yinyeid = (EditText) findViewById(R.id.et_yinyeid);
        txt_tijiao = (TextView) findViewById(R.id.txt_tijiao);
        txt_tijiao.setOnClickListener(this);
        lay_back = (RelativeLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(this);
        img_jiasi_zheng = (ImageView) findViewById(R.id.img_jiasi_zheng);
        img_jiasi_zheng.setOnClickListener(this);
        img_jiasi_no = (ImageView) findViewById(R.id.img_jiasi_no);
        img_jiasi_no.setOnClickListener(this);
        txt_jiasi_yes = (TextView) findViewById(R.id.txt_jiasi_yes);
        txt_jiasi_no = (TextView) findViewById(R.id.txt_jiasi_no);
        et_qiyen_lianxiname = (EditText) findViewById(R.id.et_qiyen_lianxiname);
        et_qiyen_phone = (EditText) findViewById(R.id.et_qiyen_phone);
        r_lay_tijiao = (RelativeLayout) findViewById(R.id.r_lay_tijiao);
        r_lay_tijiao.setOnClickListener(this);
        et_jiashidata = (TextView) findViewById(R.id.et_jiashidata);
        et_jiashiid = (EditText) findViewById(R.id.et_jiashiid);
        r_lay_jiashidata = (RelativeLayout) findViewById(R.id.r_lay_jiashidata);
        r_lay_jiashidata.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Photo taps only record the slot number and open the popup; the image itself is set
        // later, when the crop result reaches onActivityResult.
        switch (v.getId()) {
            case R.id.lay_back:
                this.finish();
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

            case R.id.r_lay_jiashidata:
                showData();
                break;
            case R.id.img_jiasi_zheng:
                index = 4;
                ShowPop();
                break;
            case R.id.img_jiasi_no:
                index = 5;
                ShowPop();
                break;
            // The submit text and its surrounding layout both start the same validation and
            // upload.
            case R.id.txt_tijiao:
            case R.id.r_lay_tijiao:
                AddDetail();
                break;
        }
    }

    private void showData() {

        // The picker opens on today's year, month and day.
        Calendar c = Calendar.getInstance();

        mDatePickerDialog = new DoubleDatePickerDialog(this, R.style.Mydialog_style,
                new DoubleDatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker startDatePicker,
                                          int startYear, int startMonthOfYear, int startDayOfMonth) {

                        // The picker's month is zero-based, hence the + 1, and no zero padding is
                        // added; month index 0 with day 7 gives "year-1-7".
                        String date = startYear + "-" + (startMonthOfYear + 1) + "-" + startDayOfMonth;
                        et_jiashidata.setText(date);
                        // Marks the date as chosen; only this callback sets the flag.
                        isdata = true;
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        mDatePickerDialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "index" key that onCreate reads back.
        outState.putInt("index", index);
    }

    private void ShowPop() {

        // A new popup is made on each tap and kept in mPopupWindow, because itemsOnClick dismisses
        // whichever popup this field holds.
        mPopupWindow = new PhotoPopupWindow(this, itemsOnClick);
        mPopupWindow.showAtLocation(lay_main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * 照片获取
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera, gallery or crop result is ignored, so no slot changes.
        if (resultCode == RESULT_OK) {
            // Every accepted photo arrives in two steps: the camera or gallery result is handed to
            // Galleryphoto.cutImage, and the crop result then supplies the bitmap.
            switch (requestCode) {
                case 300:// 拍照剪图
                    // After the camera, the file in Galleryphoto.mCurrentPhotoFile is passed on
                    // for cropping.
                    Galleryphoto.cutImage(Uri.fromFile(Galleryphoto.mCurrentPhotoFile), this);
                    break;
                case 100:// 相册选择回调
                    if (data != null) {
                        // 从相册返回的数据
                        Uri uri = data.getData();
                        // The gallery result's Uri is passed on for cropping; a result with no
                        // data is dropped here.
                        Galleryphoto.cutImage(uri, this);
                    }
                    break;
                case 200:// 裁剪
                    // When the crop returns no data, the gallery opens again unless
                    // Galleryphoto.flag is true; the popup's gallery button sets that flag to
                    // false before picking.
                    if (data == null) {
                        if (!Galleryphoto.flag) {
                            Galleryphoto.doPickPhotoFromGallery(this);
                        }
                    } else {
                        // 从剪切图片返回的数据
                        Bitmap bitmap = Galleryphoto.getBitmapFromBigImagByUri(Galleryphoto.outPutUri, getApplicationContext());
                        // The cropped bitmap, read from Galleryphoto.outPutUri, goes into the slot
                        // recorded in index when the popup was opened.
                        SetImg(index, bitmap);
                        // The temporary file is removed only after the bitmap has been read from
                        // the crop output.
                        if (Galleryphoto.tempFile != null) {
                            if (Galleryphoto.tempFile.exists()) {
                                Galleryphoto.tempFile.delete();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Maps slot 1 to ID front, 2 to ID back, 3 to business licence and 4 to licence front; any
     * other value lands in the licence back slot. Each branch also hides that slot's hint text and
     * sets its flag.
     */
    private void SetImg(int index, Bitmap bitmap) {
        if (index == 1) {
            img_cardid_zheng.setImageBitmap(bitmap);
            txt_card_yes.setVisibility(View.GONE);
            iscardyes = true;
        } else if (index == 2) {
            img_cardid_no.setImageBitmap(bitmap);
            txt_card_no.setVisibility(View.GONE);
            iscardno = true;
        } else if (index == 3) {
            img_card_zz.setImageBitmap(bitmap);
            txt_card_zz.setVisibility(View.GONE);
            iscardzz = true;
        } else if (index == 4) {
            img_jiasi_zheng.setImageBitmap(bitmap);
            txt_jiasi_yes.setVisibility(View.GONE);
            isjiashiyes = true;
        } else {
            img_jiasi_no.setImageBitmap(bitmap);
            txt_jiasi_no.setVisibility(View.GONE);
            isjiashino = true;
        }
        // Galleryphoto's shared state is cleared after every slot is filled, ready for the next
        // photo.
        Galleryphoto.clear();
    }

    /**
     * 照片popView
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is closed before either action, so it is not left open behind the camera
            // or gallery.
            mPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // The camera is only started while external storage is mounted; otherwise a
                    // toast is shown and nothing is launched.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Galleryphoto.doTakePhoto(ZKSMActivty.this);// 用户点击了从相机获取
                    } else {
                        ShowToast("没有SD卡");
                    }
                    break;
                case R.id.btn_pick_photo:
                    // Resetting the flag lets an empty crop result reopen the gallery, as handled
                    // in onActivityResult.
                    Galleryphoto.flag=false;
                    Galleryphoto.doPickPhotoFromGallery(ZKSMActivty.this);

                    break;
            }
        }

    };

    /**
     * Checks run in a fixed order and the first failure shows a toast and returns, so the user
     * sees one message at a time and nothing is sent until all checks pass.
     */
    private void AddDetail() {

        String gerenname = "";
        String qiyename = "";
        String yinyeid = "";
        String cardid = "";
        String lianxiname = "";
        String lianxiphone = "";
        String jiashidata = "";
        String jiashiid = "";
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
            // Only the length is checked: a 17-character entry is rejected, while any 18
            // characters pass.
            if (cardid.length() != 18) {
                ShowToast("请正确的身份证号码");
                return;
            }
            // Both ID sides must have been set through SetImg before the licence photos are
            // checked.
            if (!iscardyes || !iscardno) {
                ShowToast("请上传身份证图片");
                return;
            }
            if (!isjiashiyes || !isjiashino) {
                ShowToast("请上传驾驶证图片");
                return;
            }
            // The date text is read here, but whether a date was picked is decided by isdata.
            jiashidata = et_jiashidata.getText().toString();
            jiashiid = et_jiashiid.getText().toString();
            if (!isdata) {
                ShowToast("请选择驾驶证初领日期");
                return;
            }
            if (jiashiid.equals("") || jiashiid.equals(null)) {
                ShowToast("请输入驾驶证档案号");
                return;
            }

        } else {
            // The company branch checks company name, contact name, phone, licence number and then
            // the licence photo, in that order.
            qiyename = et_qiyename.getText().toString();
            if (qiyename.equals("") || qiyename.equals(null)) {
                ShowToast("请输入公司名称");
                return;
            }
            lianxiname = et_qiyen_lianxiname.getText().toString();
            if (lianxiname.equals("") || lianxiname.equals(null)) {
                ShowToast("请输入联系人姓名");
                return;
            }
            lianxiphone = et_qiyen_phone.getText().toString();
            if (lianxiphone.equals("") || lianxiphone.equals(null)) {
                ShowToast("请输入联系人电话");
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
        // Nothing is sent and no dialog appears unless the network check returns true.
        isNetWork = checkNetWorkShowLog(this);
        if (isNetWork ) {
            if (user == 1) {
                // These casts hold because validation has ensured that each of these slots was
                // filled through setImageBitmap, which wraps the bitmap in a BitmapDrawable.
                Bitmap mBitmap_zheng = ((BitmapDrawable) img_cardid_zheng.getDrawable())
                        .getBitmap();
                Bitmap mBitmap_fan = ((BitmapDrawable) img_cardid_no.getDrawable())
                        .getBitmap();
                Bitmap mBitmap_jiazheng = ((BitmapDrawable) img_jiasi_zheng.getDrawable())
                        .getBitmap();
                Bitmap mBitmap_jiafan = ((BitmapDrawable) img_jiasi_no.getDrawable())
                        .getBitmap();
                // Each photo is sent as a Base64 string inside the form map.
                String zheng = ImageDispose.Bitmap2StrByBase64(mBitmap_zheng);
                String fan = ImageDispose.Bitmap2StrByBase64(mBitmap_fan);
                String jiazheng = ImageDispose.Bitmap2StrByBase64(mBitmap_jiazheng);
                String jiafan = ImageDispose.Bitmap2StrByBase64(mBitmap_jiafan);
                map = new HashMap<String, String>();
                // The personal form fills linkman and cardNo from the person's name and ID number.
                map.put("ownerType", "1");
                map.put("linkman", gerenname);
                map.put("cardNo", cardid);
                map.put("licenseDate", jiashidata);
                map.put("licenseNo", jiashiid);
                map.put("userId", Config.LOGINKEY);
                map.put("cardImg1", zheng);
                map.put("cardImg2", fan);
                map.put("licenseImg1", jiazheng);
                map.put("licenseImg2", jiafan);
                // getSign runs after every other field is in the map, so it receives them all; any
                // field put after this line would not be part of what it was given.
                map.put("sign", MD5KEY.getSign(map));
            } else {
                map = new HashMap<String, String>();
                // The company form reuses cardNo for the business licence number and sends only
                // one image, cardImg1.
                map.put("ownerType", "2");
                map.put("linkman", lianxiname);
                map.put("cardNo", yinyeid);
                map.put("company", qiyename);
                map.put("userId", Config.LOGINKEY);
                map.put("telephone", lianxiphone);
                String card_zz = ImageDispose.Bitmap2StrByBase64(((BitmapDrawable) img_card_zz
                        .getDrawable()).getBitmap());
                map.put("cardImg1", card_zz);
                map.put("sign", MD5KEY.getSign(map));

            }

            // The dialog cannot be closed by an outside touch, so it stays up until one of the
            // callbacks below dismisses it.
            myDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            myDialog.setMessage("正在提交");
            myDialog.show();
            myDialog.setCanceledOnTouchOutside(false);
            // The post is asynchronous; both callbacks dismiss the progress dialog first, and
            // onError covers request failures with a generic toast.
            OkHttpClientManager.postAsyn(HttpURL.HTTP_RENTER, map, new MyResultCallback<LoginInfo>() {
                @Override
                public void onError(Request request, Exception e) {
                    myDialog.dismiss();
                    ShowToast("提交错误");
                }

                @Override
                public void onResponse(LoginInfo response) {
                    myDialog.dismiss();
                    // A code of 0 counts as success; any other code shows the server's message
                    // after the failure prefix.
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
