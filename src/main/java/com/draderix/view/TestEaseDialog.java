package com.draderix.view;

import android.app.Dialog;
import android.content.Context;

/** A plain dialog in the given theme; the car detail screens only keep a field of this type. */
public class TestEaseDialog extends Dialog {

	public TestEaseDialog(Context context, int theme) {
		super(context, theme);
	}
}
