/*
 * Shows two tappable rows from the dialog_fukuan layout and passes whichever row is tapped to the
 * listener given at construction. The listener chooses between them by comparing the view's id
 * with r_lay_yue or r_lay_jidu.
 */
package com.draderix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.draderix.draderix.R;

public class MyFKdialog extends Dialog implements
        View.OnClickListener {

    private OnDialogListener customDialogListener;
    private Context context;

    public MyFKdialog(Context context, OnDialogListener customDialogListener, int theme) {
        super(context, theme);
        this.context = context;
        this.customDialogListener = customDialogListener;
    }

    /**
     * These are looked up in onCreate after setContentView, because findViewById only finds views
     * in the inflated layout.
     */
    private RelativeLayout r_lay_yue, r_lay_jidu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fukuan);
        r_lay_yue = (RelativeLayout) findViewById(R.id.r_lay_yue);
        r_lay_yue.setOnClickListener(this);
        r_lay_jidu = (RelativeLayout) findViewById(R.id.r_lay_jidu);
        r_lay_jidu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked row is passed through as is. Dismissing the dialog is left to the listener.
        customDialogListener.onClick(v);
    }

    public interface OnDialogListener {
        public void onClick(View v);
    }
}
