/* Stand-in for the WeChat SDK (stubs/sdk): WeChat's answer to a request; errCode 0 when the user agreed. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public static final int ERR_OK = 0;
	public int errCode;
}
