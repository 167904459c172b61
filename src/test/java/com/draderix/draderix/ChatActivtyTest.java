/*
 * Checks the chat button on CarInfosActivty and a message round trip through EMChatManager. With
 * no login key the button starts LoginActivty. With the renter's key set and chat signed in as the
 * renter, it starts ChatActivty aimed at the owner's chat account. A sent message appears last in
 * the renter's list and, after signing in as the owner, last in a chat opened on the renter.
 * signInChat ignores the login callbacks and instead idles until the current chat user is the
 * given account.
 */
package com.draderix.draderix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.draderix.TestSupport;
import com.draderix.util.Config;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
	}

	private static void signInChat(String account) {
		// The callbacks do nothing; success is detected by polling getCurrentUser below, and a
		// failed login leaves idleUntil waiting.
		EMChatManager.getInstance().login(account, "pw", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		TestSupport.idleUntil(() -> account.equals(EMChatManager.getInstance().getCurrentUser()));
	}

	@Test
	public void contactsOwnerOnceSignedIn() {
		CarInfosActivty a = CarInfosActivtyTest.open(CarInfosActivty.class, "101", R.id.lin_allview);
		a.findViewById(R.id.txt_chat).performClick();
		assertEquals(LoginActivty.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Both the login key and the chat sign-in are set before the second click.
		Config.LOGINKEY = "2";
		signInChat("13900000002hx");
		a.findViewById(R.id.txt_chat).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivty.class.getName(), intent.getComponent().getClassName());
		assertEquals("13800000001hx", intent.getStringExtra("userId"));
		ChatActivty chat = Robolectric.buildActivity(ChatActivty.class, intent).setup().get();
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("明天能提车吗？");
		chat.findViewById(R.id.btn_send).performClick();
		ListAdapter sent = ((ListView) chat.findViewById(R.id.list)).getAdapter();
		// List items are strings of the sender account, a full-width colon and the text.
		assertEquals("13900000002hx：明天能提车吗？", sent.getItem(sent.getCount() - 1));

		signInChat("13800000001hx");
		// The owner's chat is opened on the renter's account, so it must show the message received
		// from that account.
		ChatActivty owner = Robolectric.buildActivity(ChatActivty.class, new Intent().putExtra("userId", "13900000002hx")).setup().get();
		ListAdapter received = ((ListView) owner.findViewById(R.id.list)).getAdapter();
		assertEquals("13900000002hx：明天能提车吗？", received.getItem(received.getCount() - 1));
	}
}
