package com.draderix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.draderix.draderix.R;

/**
 * Asks to confirm the order. Both buttons (btn_true, btn_false) go to the listener, which closes
 * the dialog itself.
 */
public class MyOrderDialog extends Dialog implements View.OnClickListener {

	private OnOrderDialogListener mListener;

	public MyOrderDialog(Context context, int theme, OnOrderDialogListener listener) {
		super(context, theme);
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_order);
		findViewById(R.id.btn_true).setOnClickListener(this);
		findViewById(R.id.btn_false).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		mListener.onClick(v);
	}

	public interface OnOrderDialogListener {
		void onClick(View v);
	}
}
