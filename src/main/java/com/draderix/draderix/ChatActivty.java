/*
 * Shows the conversation with the user named by the "userId" extra as lines of "sender：text", and
 * sends typed text to that user. The list is rebuilt from the chat manager's stored conversation
 * on each resume and after each send.
 */
package com.draderix.draderix;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draderix.base.BaseActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

/**
 * Chat with one user: the conversation of the signed-in chat account with the user named by the
 * "userId" extra, and a box to send a text message ("chatType" 1, one-to-one, is the only kind).
 */
public class ChatActivty extends BaseActivity implements View.OnClickListener {
	private String toChatUsername;
	private ArrayAdapter<String> adapter;
	private EditText et_sendmessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		toChatUsername = getIntent().getStringExtra("userId");
		((TextView) findViewById(R.id.title)).setText(toChatUsername);
		// One-line rows of plain strings; messages are flattened to text before they are added.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume picks up messages that arrived while the screen was hidden.
		showMessages();
	}

	private void showMessages() {
		// Cleared first because the whole conversation is added again, which would otherwise show
		// every message twice.
		adapter.clear();
		for (EMMessage message : EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages()) {
			adapter.add(message.getFrom() + "：" + message.getText());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_send) {
			String content = et_sendmessage.getText().toString();
			// Input that is only whitespace is not sent; other input is sent untrimmed.
			if (!TextUtils.isEmpty(content.trim())) {
				EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
				et_sendmessage.setText("");
				// Rebuilt after sending so the new message appears at once.
				showMessages();
			}
		}
	}
}
