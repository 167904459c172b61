/*
 * Shows the banquan layout, and its back button closes the screen.
 */
package com.draderix.draderix;

import android.os.Bundle;
import android.view.View;

import com.draderix.base.BaseActivity;

/** The copyright page that GYWMActivty opens. */
public class BanQuanActivty extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banquan);
		findViewById(R.id.lay_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view with this listener, so any click finishes the screen.
		finish();
	}
}
