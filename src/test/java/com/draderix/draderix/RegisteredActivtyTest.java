/*
 * Drives the registration screen against the stub server through its whole sign-up path. An empty
 * phone number is refused, a code is sent, and a wrong code is rejected. The real code, taken from
 * the store's SMS record, then completes registration. The test ends by reading the stored user's
 * password back from the store.
 */
package com.draderix.draderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.draderix.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class RegisteredActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
	}

	@Test
	public void registersWithTheSmsCode() {
		Store store = TestSupport.server().store;
		RegisteredActivty a = Robolectric.buildActivity(RegisteredActivty.class).setup().get();
		a.findViewById(R.id.btn_registered).performClick();
		TestSupport.waitForToast("请输入电话号码！");
		((EditText) a.findViewById(R.id.et_phone)).setText("13900000011");
		a.findViewById(R.id.btn_check).performClick();
		TestSupport.waitForToast("发送成功");
		// The wrong code is derived from the real one. Any code other than 000000 gets 000000, and
		// 000000 gets 111111, so the first attempt can never match.
		String code = store.smsCodes.get("13900000011");
		((EditText) a.findViewById(R.id.et_check_code)).setText(code.equals("000000") ? "111111" : "000000");
		((EditText) a.findViewById(R.id.et_pwd)).setText("secret1");
		a.findViewById(R.id.btn_registered).performClick();
		TestSupport.waitForToast("注册失败：验证码错误");
		((EditText) a.findViewById(R.id.et_check_code)).setText(code);
		a.findViewById(R.id.btn_registered).performClick();
		TestSupport.waitForToast("注册成功");
		assertTrue(a.isFinishing());
		assertEquals("secret1", store.userByMobile("13900000011").get("password").getAsString());
	}
}
