/*
 * Submits user feedback. FeedBack reads the content, contact name and telephone fields, and
 * requires each to be non-empty in that order, showing a toast for the first empty one. After the
 * network check passes, it shows a progress dialog, builds a map with the app id and the three
 * values plus a sign from MD5KEY.getSign, and posts it asynchronously. The callback dismisses the
 * dialog and treats response code 0 as success.
 */
package com.draderix.draderix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.draderix.base.BaseActivity;
import com.draderix.model.LoginInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.Config;
import com.draderix.util.HttpURL;
import com.draderix.util.MD5KEY;
import com.squareup.okhttp.Request;

import java.util.HashMap;

/**
 * 意见反馈
 */
public class YJFKActivty extends BaseActivity implements View.OnClickListener{

	private RelativeLayout lay_back; 
	private EditText et_feedback, et_linkman, et_telephone;
	private Button btn_tijiao;
	@Override
  public void onCreate(Bundle savedInstanceState)
  {  
    super.onCreate(savedInstanceState); 
    setContentView(R.layout.yijianfankui);
    initview();
  }

	private void initview() {
		lay_back=(RelativeLayout)findViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		et_feedback=(EditText)findViewById(R.id.et_feedback);
		btn_tijiao=(Button)findViewById(R.id.btn_tijiao);
		btn_tijiao.setOnClickListener(this);
		et_linkman=(EditText)findViewById(R.id.et_linkman);
		et_telephone=(EditText)findViewById(R.id.et_telephone);
	}
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
		  break;
		case R.id.btn_tijiao:
			FeedBack();
			break;
		default:
			break;
		}
	}

	private void FeedBack() {
		String content= et_feedback.getText().toString();
		String linkman= et_linkman.getText().toString();
		String telephone= et_telephone.getText().toString();
		// Only emptiness is tested, so whitespace-only text passes. The telephone has no length or
		// format check, unlike the phone fields on the other screens.
		if(!content.equals("") && !TextUtils.isEmpty(content)){
			if(!linkman.equals("") && !TextUtils.isEmpty(linkman)){
				if(!telephone.equals("") && !TextUtils.isEmpty(telephone)){
				//意见反馈
				if (checkNetWorkShowLog(YJFKActivty.this)) {
					// The dialog is shown before the map is built, and both callbacks dismiss it.
					myDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
					myDialog.setMessage("正在提交");
					myDialog.setCanceledOnTouchOutside(false);
					myDialog.show();
				    HashMap<String, String> map = new HashMap<String, String>();
					// Config.ANDROID_APPID is sent alongside the three typed values and is
					// included in what getSign receives.
					map.put("appid", Config.ANDROID_APPID);
					map.put("content", content);
					map.put("linkman", linkman);
					map.put("telephone", telephone);
					// The sign is added after the four other entries.
					map.put("sign", MD5KEY.getSign(map));
					OkHttpClientManager.postAsyn(HttpURL.HTTP_FEEDBACK, map,
							new BaseActivity.MyResultCallback<LoginInfo>() {
                        @Override
                        public void onError(Request request, Exception e) {
                       	 myDialog.dismiss();
                       	 ShowToast("提交错误");
                        }
                        @Override
                        public void onResponse(LoginInfo response) {
                       	 myDialog.dismiss();
							// On success the screen stays open and the fields keep their text.
							// Submitting again sends the same feedback a second time.
							if(response.getCode() == 0){
								ShowToast("提交成功");	
							}else {
								ShowToast("提交失败："+ response.getMessage());
							}
                        }
                    });
				}
				}else{
					ShowToast("请留下联系方式");
				}
			}else{
				ShowToast("请留下姓名");
			}
		}else{
			ShowToast("说点意见吧");
		}
		
	}
	
}
