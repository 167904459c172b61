/*
 * Signs a user in by phone and password, through WeChat, or through QQ, and on success copies the
 * user's profile into Config static fields and DRADERIXApplication before closing. Every path ends
 * in an Easemob chat login with the hx_username and hx_password the server returns, and only that
 * login's onSuccess stores the profile. The WeChat path is split: WeixinLogin sends an auth
 * request, and a later "weixin_login" broadcast resumes it in ReceiveBroadCast. The QQ path runs
 * through BaseUiListener. Both post to the same third-party login endpoint.
 */
package com.draderix.draderix;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draderix.application.DRADERIXApplication;
import com.draderix.base.BaseActivity;
import com.draderix.model.LoginInfo;
import com.draderix.model.ThirdLoginInfo;
import com.draderix.model.WXLoginInfo;
import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.Config;
import com.draderix.util.HttpURL;
import com.draderix.util.MD5KEY;
import com.draderix.util.SysApplication;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.squareup.okhttp.Request;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * myDialog is not declared here and so comes from BaseActivity. Each login path creates and shows
 * it before starting, and each path's final callback dismisses it.
 */
public class LoginActivty extends BaseActivity implements View.OnClickListener {

    private RelativeLayout lay_back;
    private TextView txt_registered;
    private TextView txt_setpwd;
    private Button btn_login;
    private RelativeLayout r_login_weixin;
    private RelativeLayout r_login_qq;
    private EditText et_pwd;
    private EditText et_phone;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as this
     * activity.
     */
    private ReceiveBroadCast receiveBroadCast;
    private IWXAPI api;
    private boolean isNetWork;
    private Tencent mTencent;
    /**
     * Set from the QQ login result and read later inside the nested user-info callback, where it
     * is sent as openId.
     */
    private String openid;
    private BaseUiListener mUiListener;
    /**
     * Kept in a field rather than a local so the chat-login callback, which runs later, can read
     * the user it stores.
     */
    private LoginInfo mLoginInfo;
    /**
     * Shared by the WeChat and QQ paths. Whichever third-party login finishes last overwrites it
     * before its chat-login callback reads it.
     */
    private ThirdLoginInfo mThirdLoginInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        SysApplication.getInstance().addActivity(this);
        initView();
        RegisteredBroadCast();
        // The WeChat API object is created and registered with the app id here; WeixinLogin needs
        // it before it can send an auth request.
        api = WXAPIFactory.createWXAPI(this, Config.WX_API, true);
        api.registerApp(Config.WX_API);
        // The same Tencent instance starts QQ login in onClick and parses the returned data in
        // onActivityResult.
        mTencent = Tencent.createInstance(Config.QQ_APPID, this.getApplicationContext());
    }

    private void initView() {
        txt_registered = (TextView) findViewById(R.id.txt_registered);
        txt_registered.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        r_login_weixin = (RelativeLayout) findViewById(R.id.r_login_weixin);
        r_login_weixin.setOnClickListener(this);
        r_login_qq = (RelativeLayout) findViewById(R.id.r_login_qq);
        r_login_qq.setOnClickListener(this);
        txt_setpwd = (TextView) findViewById(R.id.txt_setpwd);
        txt_setpwd.setOnClickListener(this);
        lay_back = (RelativeLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                finish();
                break;
            case R.id.txt_registered:
                Intent mIntent = new Intent(this, RegisteredActivty.class);
                startActivity(mIntent);
                break;
            case R.id.txt_setpwd:
                Intent pIntent = new Intent(this, SetPwdActivty.class);
                startActivity(pIntent);
                break;
            case R.id.btn_login:
                Login();
                break;
            case R.id.r_login_weixin:
                // Unlike the QQ branch, the dialog is shown before any network check; WeixinLogin
                // dismisses it itself when there is no network or WeChat cannot handle the
                // request.
                myDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
                myDialog.setMessage("正在登陆");
                myDialog.setCanceledOnTouchOutside(false);
                myDialog.show();
                WeixinLogin();
                break;
            case R.id.r_login_qq:
                // The dialog is created only when a network is available, so nothing needs
                // dismissing when this check fails.
                if (checkNetWorkShowLog(this)) {
                    myDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
                    myDialog.setMessage("正在登陆");
                    myDialog.setCanceledOnTouchOutside(false);
                    myDialog.show();
                    mUiListener = new BaseUiListener();
                    // The result comes back through mUiListener. Data that returns through
                    // onActivityResult is handled by a new BaseUiListener with the same behavior.
                    mTencent.login(this, "all", mUiListener);
                }
                break;
        }
    }

    /**
     * Checks input in a fixed order and shows the toast for the first rule that fails: empty
     * phone, empty password, phone length not 11, password length outside 6 to 15. For example, a
     * 10-character phone with a 6-character password fails the phone-length rule, while an
     * 11-character phone with a 16-character password fails the password rule. Only input that
     * passes every rule, with a network present, reaches the server.
     */
    private void Login() {
        String phone = et_phone.getText().toString();
        String pwd = et_pwd.getText().toString();
        if (phone.equals("") || phone.equals(null)) {
            ShowToast("请输入电话号码！");
        } else if (pwd.equals("") || pwd.equals(null)) {
            ShowToast("请输入密码！");
        } else if (phone.length() != 11) {
            ShowToast("请输入正确的电话号码！");
        } else if (pwd.length() < 6 || pwd.length() > 15) {
            ShowToast("密码输入不正确！");
        } else {
            isNetWork = checkNetWorkShowLog(this);
            if (isNetWork) {
                myDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
                myDialog.setMessage("正在登陆");
                myDialog.setCanceledOnTouchOutside(false);
                myDialog.show();
                // The sign entry is computed by MD5KEY.getSign from this map, so it is added after
                // way, mobile and password; way is fixed at "1" here.
                Map<String, String> map = new HashMap<>();
                map.put("way", "1");
                map.put("mobile", phone);
                map.put("password", pwd);
                map.put("sign", MD5KEY.getSign(map));
                OkHttpClientManager.postAsyn(HttpURL.HTTP_LOGIN, map, new BaseActivity.MyResultCallback<LoginInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        myDialog.dismiss();
                        ShowToast("登录错误");
                    }

                    @Override
                    public void onResponse(LoginInfo response) {
                        if (response.getCode() == 0) {
                            mLoginInfo = response;
                            // A code-0 reply without chat credentials cannot complete the chat
                            // login, so the flow stops here with a toast and nothing is stored.
                            if (mLoginInfo.getUser().getHx_username() == null || mLoginInfo.getUser().getHx_password() == null) {
                                myDialog.dismiss();
                                ShowToast("hx_username or hx_password is null !");
                            } else {
                                // The profile is stored only after the chat server accepts the
                                // credentials; a chat failure leaves Config untouched and this
                                // screen open.
                                EMChatManager.getInstance().login(mLoginInfo.getUser().getHx_username(), mLoginInfo.getUser().getHx_password(), new EMCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        myDialog.dismiss();
                                        // Each value is copied to its Config static field first,
                                        // then the same values are passed to DRADERIXApplication.
                                        Config.LOGINKEY = mLoginInfo.getUser().getUserId();
                                        Config.NICKNAME = mLoginInfo.getUser().getNickname();
                                        Config.MOBILE = mLoginInfo.getUser().getMobile();
                                        Config.HEADIMG = mLoginInfo.getUser().getHeadImgUrl();
                                        Config.RENTER = mLoginInfo.getUser().getRenter();
                                        Config.CAROWNER = mLoginInfo.getUser().getCarOwner();
                                        DRADERIXApplication.SetRenter(Config.RENTER);
                                        DRADERIXApplication.SetCarOwner(Config.CAROWNER);
                                        DRADERIXApplication.SetLoginKey(Config.LOGINKEY);
                                        DRADERIXApplication.SetNickName(Config.NICKNAME);
                                        DRADERIXApplication.SetMobiley(Config.MOBILE);
                                        DRADERIXApplication.SetHeadImg(Config.HEADIMG);
                                        finish();
                                    }

                                    @Override
                                    public void onProgress(int i, String s) {

                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        myDialog.dismiss();
                                        ShowToast("登陆失败：" + s);
                                    }
                                });
                            }
                        } else {
                            myDialog.dismiss();
                            ShowToast("登陆失败：" + response.getMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs with myDialog already showing, and each early exit dismisses it. After sendReq the
     * dialog stays up until the broadcast flow reaches a final callback or a "weixin_cancel"
     * broadcast arrives.
     */
    private void WeixinLogin() {
        isNetWork = checkNetWorkShowLog(this);
        if (isNetWork) {
            if (!api.isWXAppSupportAPI()) {
                myDialog.dismiss();
                Toast.makeText(this, "请先更新微信应用", Toast.LENGTH_SHORT).show();
            } else {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The state value is a fixed string sent with the request; no code in this class
                // checks it when the result comes back.
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
            }
        } else {
            myDialog.dismiss();
        }
    }

    /**
     * Listens for three actions sent from elsewhere in the app: "weixin_login" continues the
     * WeChat flow, "weixin_cancel" closes the dialog and "loginexit" closes this screen.
     */
    private void RegisteredBroadCast() {
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("weixin_login");
        filter.addAction("weixin_cancel");
        filter.addAction("loginexit");
        registerReceiver(receiveBroadCast, filter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in RegisteredBroadCast, which onCreate calls.
        unregisterReceiver(receiveBroadCast);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ login request and result codes
        if (requestCode == 10100 && resultCode == 10101) {
            // A fresh listener is passed here. It behaves the same as mUiListener because both are
            // BaseUiListener instances sharing this activity's fields.
            mTencent.handleLoginData(data, new BaseUiListener());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inner (non-static) so it can reach myDialog, ShowToast and finish on the enclosing activity.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("weixin_login")) {

                // Swaps the authorization code held in Config.WX_CODE for an access token and
                // openid, so WX_CODE must already be set when the "weixin_login" broadcast
                // arrives.
                String HTTP_WXLOGIN = "https://api.weixin.qq.com/sns/oauth2/access_token?" +
                        "appid=" + Config.WX_API + "&secret=" + Config.WX_SECERT
                        + "&code=" + Config.WX_CODE + "&grant_type=authorization_code";
                OkHttpClientManager.getAsyn(HTTP_WXLOGIN, new BaseActivity.MyResultCallback<WXLoginInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        myDialog.dismiss();
                        ShowToast("登陆错误");
                    }

                    @Override
                    public void onResponse(WXLoginInfo response) {
                        // Fetches the user profile with the token and openid from the first reply.
                        // The callback type is String, so the profile is received as raw text and
                        // passed on unparsed.
                        String HTTP_WXUSER = "https://api.weixin.qq.com/sns/userinfo?" +
                                "access_token=" + response.getAccess_token() + "&openid=" + response.getOpenid();
                        OkHttpClientManager.getAsyn(HTTP_WXUSER, new BaseActivity.MyResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                myDialog.dismiss();
                                ShowToast("登陆错误");
                            }

                            @Override
                            public void onResponse(String response) {

                                // The raw profile text is posted with the app type and id; sign is
                                // derived from the map, so it is added after the other three
                                // entries.
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("appType", "weixin");
                                map.put("appId", Config.WX_API);
                                map.put("userinfo", response);
                                map.put("sign", MD5KEY.getSign(map));
                                OkHttpClientManager.postAsyn(HttpURL.HTTP_THIRDLOGIN, map, new BaseActivity.MyResultCallback<ThirdLoginInfo>() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        myDialog.dismiss();
                                        ShowToast("登陆错误");
                                    }

                                    @Override
                                    public void onResponse(ThirdLoginInfo response) {
                                        if (response.getCode() == 0) {
                                            // A code-0 reply with no user opens ThirdBindActivty
                                            // with the returned thirdId. This screen stays open
                                            // behind it, and nothing is stored.
                                            if (response.getUser() == null) {
                                                myDialog.dismiss();
                                                Intent mIntent = new Intent(LoginActivty.this, ThirdBindActivty.class);
                                                mIntent.putExtra("thirdId", response.getThirdId());
                                                startActivity(mIntent);
                                            } else {
                                                mThirdLoginInfo = response;
                                                // Same completion as the phone login: the profile is
                                                // copied into Config and DRADERIXApplication only
                                                // after the chat login succeeds, then the screen
                                                // finishes.
                                                EMChatManager.getInstance().login(mThirdLoginInfo.getUser().getHx_username(), mThirdLoginInfo.getUser().getHx_password(), new EMCallBack() {
                                                    @Override
                                                    public void onSuccess() {
                                                        myDialog.dismiss();
                                                        Config.LOGINKEY = mThirdLoginInfo.getUser().getUserId();
                                                        Config.NICKNAME = mThirdLoginInfo.getUser().getNickname();
                                                        Config.MOBILE = mThirdLoginInfo.getUser().getMobile();
                                                        Config.HEADIMG = mThirdLoginInfo.getUser().getHeadImgUrl();
                                                        Config.RENTER = mThirdLoginInfo.getUser().getRenter();
                                                        Config.CAROWNER = mThirdLoginInfo.getUser().getCarOwner();
                                                        DRADERIXApplication.SetRenter(Config.RENTER);
                                                        DRADERIXApplication.SetCarOwner(Config.CAROWNER);
                                                        DRADERIXApplication.SetLoginKey(Config.LOGINKEY);
                                                        DRADERIXApplication.SetNickName(Config.NICKNAME);
                                                        DRADERIXApplication.SetMobiley(Config.MOBILE);
                                                        DRADERIXApplication.SetHeadImg(Config.HEADIMG);
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onProgress(int i, String s) {

                                                    }

                                                    @Override
                                                    public void onError(int i, String s) {
                                                        myDialog.dismiss();
                                                        ShowToast("登陆失败：" + s);
                                                    }
                                                });
                                            }
                                        } else {
                                            myDialog.dismiss();
                                            ShowToast("登陆失败:" + response.getMessage());
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
            // These are separate ifs rather than else-ifs, but an intent carries one action, so at
            // most one branch runs for each broadcast.
            if (intent.getAction().equals("weixin_cancel")) {
                myDialog.dismiss();
            }
            if (intent.getAction().equals("loginexit")) {
                finish();
            }
        }
    }

    /**
     * Runs the QQ flow in two stages: the login result supplies openid and a token, then a nested
     * user-info call supplies the profile. Both stages must complete before the third-party post
     * is sent.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onCancel() {
            myDialog.dismiss();
        }

        @Override
        public void onComplete(Object response) {
            // The login result is cast to JSONObject. If openid is missing, getString throws
            // JSONException, and the catch only dismisses the dialog, with no toast.
            JSONObject jsonResponse = (JSONObject) response;
            try {
                openid = jsonResponse.getString("openid");
                QQToken qqToken = mTencent.getQQToken();
                // UserInfo is built from the token mTencent holds after the completed login, so
                // this call relies on that login having just finished.
                UserInfo info = new UserInfo(getApplicationContext(), qqToken);
                info.getUserInfo(new IUiListener() {
                    @Override
                    public void onError(UiError uiError) {
                        myDialog.dismiss();
                        ShowToast("登陆失败");
                    }

                    @Override
                    public void onComplete(Object response) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("appType", "qq");
                        map.put("appId", Config.QQ_APPID);
                        // The profile object is turned into text by concatenation and sent
                        // together with openid, an entry the WeChat path does not include; sign is
                        // again added last.
                        map.put("userinfo", response + "");
                        map.put("openId", openid);
                        map.put("sign", MD5KEY.getSign(map));
                        OkHttpClientManager.postAsyn(HttpURL.HTTP_THIRDLOGIN, map, new BaseActivity.MyResultCallback<ThirdLoginInfo>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                myDialog.dismiss();
                                ShowToast("登陆错误");
                            }

                            @Override
                            public void onResponse(ThirdLoginInfo response) {
                                // Handled the same way as the WeChat branch, except that the
                                // failure toast leaves out the server's message.
                                if (response.getCode() == 0) {
                                    if (response.getUser() == null) {
                                        myDialog.dismiss();
                                        Intent mIntent = new Intent(LoginActivty.this, ThirdBindActivty.class);
                                        mIntent.putExtra("thirdId", response.getThirdId());
                                        startActivity(mIntent);
                                    } else {
                                        mThirdLoginInfo = response;
                                        EMChatManager.getInstance().login(mThirdLoginInfo.getUser().getHx_username(), mThirdLoginInfo.getUser().getHx_password(), new EMCallBack() {
                                            @Override
                                            public void onSuccess() {
                                                myDialog.dismiss();
                                                Config.LOGINKEY = mThirdLoginInfo.getUser().getUserId();
                                                Config.NICKNAME = mThirdLoginInfo.getUser().getNickname();
                                                Config.MOBILE = mThirdLoginInfo.getUser().getMobile();
                                                Config.HEADIMG = mThirdLoginInfo.getUser().getHeadImgUrl();
                                                Config.RENTER = mThirdLoginInfo.getUser().getRenter();
                                                Config.CAROWNER = mThirdLoginInfo.getUser().getCarOwner();
                                                DRADERIXApplication.SetRenter(Config.RENTER);
                                                DRADERIXApplication.SetCarOwner(Config.CAROWNER);
                                                DRADERIXApplication.SetLoginKey(Config.LOGINKEY);
                                                DRADERIXApplication.SetNickName(Config.NICKNAME);
                                                DRADERIXApplication.SetMobiley(Config.MOBILE);
                                                DRADERIXApplication.SetHeadImg(Config.HEADIMG);
                                                finish();
                                            }

                                            @Override
                                            public void onProgress(int i, String s) {

                                            }

                                            @Override
                                            public void onError(int i, String s) {
                                                myDialog.dismiss();
                                                ShowToast("登陆失败：" + s);
                                            }
                                        });
                                    }
                                } else {
                                    myDialog.dismiss();
                                    ShowToast("登陆失败");
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        myDialog.dismiss();
                    }
                });
            } catch (JSONException e) {
                myDialog.dismiss();
            }
        }

        @Override
        public void onError(UiError arg0) {
            // Dismisses only when a dialog exists; the error toast is shown either way.
            if (myDialog != null) {
                myDialog.dismiss();
            }
            ShowToast("登陆错误");
        }
    }
}
