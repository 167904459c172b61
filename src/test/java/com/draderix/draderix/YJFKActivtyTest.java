/*
 * Submits the feedback form, then checks the content and telephone of the newest entry in the stub
 * server's feedback list.
 */
package com.draderix.draderix;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.draderix.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class YJFKActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
	}

	@Test
	public void sendsFeedback() {
		YJFKActivty a = Robolectric.buildActivity(YJFKActivty.class).setup().get();
		((EditText) a.findViewById(R.id.et_feedback)).setText("车很好");
		((EditText) a.findViewById(R.id.et_linkman)).setText("张三");
		((EditText) a.findViewById(R.id.et_telephone)).setText("13900000014");
		a.findViewById(R.id.btn_tijiao).performClick();
		TestSupport.waitForToast("提交成功");
		java.util.List<JsonObject> feedbacks = TestSupport.server().store.feedbacks;
		// The submitted feedback is expected to be the last one appended to the list.
		JsonObject f = feedbacks.get(feedbacks.size() - 1);
		assertEquals("车很好", f.get("content").getAsString());
		assertEquals("13900000014", f.get("telephone").getAsString());
	}
}
