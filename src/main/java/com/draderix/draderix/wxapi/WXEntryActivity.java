package com.draderix.draderix.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.draderix.util.Config;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat hands its sign-in answer to this activity: the auth code goes to Config.WX_CODE and LoginActivty
 * goes on with "weixin_login"; a cancel or refusal sends "weixin_cancel".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, Config.WX_API, true);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ERR_OK && resp instanceof SendAuth.Resp) {
			Config.WX_CODE = ((SendAuth.Resp) resp).code;
			sendBroadcast(new Intent("weixin_login"));
		} else {
			sendBroadcast(new Intent("weixin_cancel"));
		}
		finish();
	}
}
