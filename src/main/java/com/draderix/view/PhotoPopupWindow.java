/*
 * Builds a full-screen popup from popupwindow_photo over a half-transparent black background. The
 * two choice buttons go to the caller's listener, and the popup closes itself on cancel or on a
 * touch lifted above the pop_layout panel.
 */
package com.draderix.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.draderix.draderix.R;

/**
 * Bottom popup offering "take a photo" and "pick from the album". Both buttons go to the caller's
 * listener; cancel and a touch above the buttons close it.
 */
public class PhotoPopupWindow extends PopupWindow {

	public PhotoPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		final View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_photo, null);
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top of pop_layout is in its parent's coordinates, so comparing it with the
				// touch y on the root is right while the panel sits directly in the root.
				// Returning true consumes every touch on the backdrop.
				if (event.getAction() == MotionEvent.ACTION_UP
						&& event.getY() < view.findViewById(R.id.pop_layout).getTop()) {
					dismiss();
				}
				return true;
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Being focusable lets the popup take key input while it is shown.
		setFocusable(true);
		setAnimationStyle(R.style.Animations_GrowFromBottom);
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}
}
