package com.draderix.view;

import android.app.Dialog;
import android.content.Context;

/** A plain dialog in the given theme; the screens only keep a field of this type. */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}
}
