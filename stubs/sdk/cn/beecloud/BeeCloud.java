/* Stand-in for the BeeCloud pay SDK (billing): keeps the app id and secret that BCPay's requests need. */
package cn.beecloud;

public class BeeCloud {
	static String appId;
	static String appSecret;

	public static void setAppIdAndSecret(String appId, String appSecret) {
		BeeCloud.appId = appId;
		BeeCloud.appSecret = appSecret;
	}
}
