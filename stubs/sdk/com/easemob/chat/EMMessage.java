/* Stand-in for the Easemob chat SDK (stubs/sdk): one text message between two chat accounts. */
package com.easemob.chat;

public class EMMessage {
	private final String from;
	private final String to;
	private final String text;

	private EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
	}

	/** A text message from the signed-in chat account to the given one. */
	public static EMMessage createTxtSendMessage(String text, String to) {
		return new EMMessage(EMChatManager.getInstance().getCurrentUser(), to, text);
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}
}
