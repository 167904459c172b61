/*
 * Tests LoginActivty's three sign-ins against the stub server. Phone login is tried with a
 * ten-digit number, a wrong password and then the right one. After that the session must show in
 * Config, in DRADERIXApplication and as the chat user. The QQ path first binds a phone through
 * ThirdBindActivty with the SMS code the stub store keeps, and a second QQ login then finishes
 * with no screen started. The Weixin button shows only a toast.
 */
package com.draderix.draderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.draderix.TestSupport;
import com.draderix.application.DRADERIXApplication;
import com.draderix.util.Config;
import com.easemob.chat.EMChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class LoginActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
	}

	/**
	 * Both fields are set on every call, so each attempt stands alone, whatever the previous one
	 * typed.
	 */
	private static void type(LoginActivty a, String phone, String pwd) {
		((EditText) a.findViewById(R.id.et_phone)).setText(phone);
		((EditText) a.findViewById(R.id.et_pwd)).setText(pwd);
		a.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void signsInWithPhoneAndPassword() {
		LoginActivty a = Robolectric.buildActivity(LoginActivty.class).setup().get();
		// Ten digits, one short of the eleven in the accepted number, must give the bad-number
		// toast.
		type(a, "1380000000", "123456");
		TestSupport.waitForToast("请输入正确的电话号码！");
		type(a, "13800000001", "wrong12");
		TestSupport.waitForToast("登陆失败：手机号或密码错误");
		type(a, "13800000001", "123456");
		// A successful login finishes the screen; the session values are checked only after that.
		TestSupport.idleUntil(a::isFinishing);
		assertEquals("1", Config.LOGINKEY);
		assertEquals("1", DRADERIXApplication.GetLoginKey());
		assertEquals("车主小王", DRADERIXApplication.GetNickName());
		assertEquals("13800000001", Config.MOBILE);
		assertEquals("1", Config.RENTER);
		assertEquals("1", DRADERIXApplication.GetCarOwner());
		assertEquals("13800000001hx", EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void qqSignInBindsAPhoneFirstThenSignsStraightIn() {
		Store store = TestSupport.server().store;
		synchronized (store) {
			// With no bound third-party accounts, the first QQ login must go through binding, even
			// if an earlier run bound this QQ identity.
			store.thirdAccounts.clear();
		}
		LoginActivty a = Robolectric.buildActivity(LoginActivty.class).setup().get();
		a.findViewById(R.id.r_login_qq).performClick();
		// The QQ step completes later, so the test waits until some activity has been started.
		TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent bind = shadowOf(a).getNextStartedActivity();
		assertEquals(ThirdBindActivty.class.getName(), bind.getComponent().getClassName());
		// 0 is the default returned when the extra is missing, so a positive value shows a real id
		// was passed.
		assertTrue(bind.getIntExtra("thirdId", 0) > 0);

		ThirdBindActivty b = Robolectric.buildActivity(ThirdBindActivty.class, bind).setup().get();
		((EditText) b.findViewById(R.id.et_phone)).setText("13900000022");
		b.findViewById(R.id.btn_check).performClick();
		TestSupport.waitForToast("发送成功");
		// The code is read from the store, where the send step recorded it for that phone.
		String code = store.smsCodes.get("13900000022");
		((EditText) b.findViewById(R.id.et_check_code)).setText(code.equals("000000") ? "111111" : "000000");
		b.findViewById(R.id.btn_registered).performClick();
		TestSupport.waitForToast("绑定失败：验证码错误");
		((EditText) b.findViewById(R.id.et_check_code)).setText(code);
		b.findViewById(R.id.btn_registered).performClick();
		TestSupport.waitForToast("登陆成功");
		// A successful bind finishes both the bind screen and the login screen behind it.
		TestSupport.idleUntil(a::isFinishing);
		assertTrue(b.isFinishing());
		// The user created for the bound phone becomes the logged-in user.
		String userId = store.userByMobile("13900000022").get("userId").getAsString();
		assertEquals(userId, Config.LOGINKEY);

		// Cleared so that the second login has to set the key again.
		Config.LOGINKEY = "";
		LoginActivty again = Robolectric.buildActivity(LoginActivty.class).setup().get();
		again.findViewById(R.id.r_login_qq).performClick();
		TestSupport.idleUntil(again::isFinishing);
		// The identity is now bound, so the second QQ login starts no bind screen and signs
		// straight in.
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals(userId, DRADERIXApplication.GetLoginKey());
		assertEquals(userId, Config.LOGINKEY);
	}

	@Test
	public void weixinSignInSaysWeixinIsMissing() {
		LoginActivty a = Robolectric.buildActivity(LoginActivty.class).setup().get();
		a.findViewById(R.id.r_login_weixin).performClick();
		assertEquals("请先更新微信应用", ShadowToast.getTextOfLatestToast());
		// No dialog may stay on screen after the toast.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
