/*
 * Shows two tappable rows from the dialog_zhifu layout and hands whichever row is tapped to the
 * listener supplied at construction. The listener distinguishes r_pay_wx from r_pay_zfb by the
 * clicked view's id.
 */
package com.draderix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.draderix.draderix.R;

public class MyPaydialog extends Dialog implements
        View.OnClickListener {

    private OnPayDialogListener customDialogListener;
    private Context context;

    public MyPaydialog(Context context, OnPayDialogListener customDialogListener, int theme) {
        super(context, theme);
        this.context = context;
        this.customDialogListener = customDialogListener;
    }

    /**
     * These are bound in onCreate once the layout is inflated, and are null before the dialog is
     * shown.
     */
    private RelativeLayout r_pay_wx, r_pay_zfb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_zhifu);
        r_pay_wx = (RelativeLayout) findViewById(R.id.r_pay_wx);
        r_pay_wx.setOnClickListener(this);
        r_pay_zfb = (RelativeLayout) findViewById(R.id.r_pay_zfb);
        r_pay_zfb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This does no work of its own. The dialog stays open until the listener dismisses it.
        customDialogListener.onClick(v);
    }

    public interface OnPayDialogListener {
        public void onClick(View v);
    }
}
