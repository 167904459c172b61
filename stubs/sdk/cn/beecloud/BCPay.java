/*
 * Stand-in for the BeeCloud pay SDK (billing). No payment service can be reached: every payment is answered unpaid,
 * with the result CANCEL, and WeChat pay reports that WeChat is not installed. Only code among the tests may set
 * payments to go through (the package-private field result).
 */
package cn.beecloud;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import android.content.Context;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

public class BCPay {
	/** the answer to every valid payment request; nothing outside the tests changes it */
	static String result = "CANCEL";
	private static BCPay instance;

	private BCPay() {
	}

	public static synchronized BCPay getInstance(Context context) {
		if (instance == null) {
			instance = new BCPay();
		}
		return instance;
	}

	/** Returns why WeChat pay can't be used, or null when it can. */
	public static String initWechatPay(Context context, String wechatAppID) {
		return "WeChat is not installed";
	}

	public static boolean isWXAppInstalledAndSupported() {
		return false;
	}

	public static boolean isWXPaySupported() {
		return false;
	}

	public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum, Map<String, String> optional,
			BCCallback callback) {
		pay(billTitle, billTotalFee, billNum, callback);
	}

	public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum, Map<String, String> optional,
			BCCallback callback) {
		pay(billTitle, billTotalFee, billNum, callback);
	}

	/** Checks the bill as the service would, then answers on a worker thread. */
	private void pay(String billTitle, Integer billTotalFee, String billNum, final BCCallback callback) {
		String error = null;
		if (BeeCloud.appId == null || BeeCloud.appSecret == null) {
			error = "appId or appSecret is not set";
		} else if (billTitle == null || billTitle.isEmpty() || billTitle.getBytes(StandardCharsets.UTF_8).length > 32) {
			error = "billTitle is empty or longer than 32 bytes";
		} else if (billTotalFee == null || billTotalFee <= 0) {
			error = "billTotalFee must be greater than 0";
		} else if (billNum == null || !billNum.matches("[0-9A-Za-z]{1,32}")) {
			error = "billNum must be 1 to 32 letters or digits";
		}
		final BCPayResult answer = error == null ? new BCPayResult(result, "", "")
				: new BCPayResult("FAIL", "PARAM_INVALID: ", error);
		new Thread(new Runnable() {
			@Override
			public void run() {
				callback.done(answer);
			}
		}).start();
	}
}
