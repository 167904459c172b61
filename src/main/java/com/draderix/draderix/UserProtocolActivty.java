/*
 * Displays the user protocol text in a TextView that scrolls its own content, and a back bar
 * closes the screen. It extends plain Activity, not BaseActivity.
 */
package com.draderix.draderix;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class UserProtocolActivty extends Activity {

	private RelativeLayout lay_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_protocol);
		TextView tv = (TextView) findViewById(R.id.protocol_txt);
		// Without a movement method, a plain TextView would not scroll text that overflows its
		// height.
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		lay_back = (RelativeLayout) findViewById(R.id.lay_back);
		lay_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				UserProtocolActivty.this.finish();				
			}
		});
	}

}
