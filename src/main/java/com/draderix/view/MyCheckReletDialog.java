/*
 * Shows a two-button confirmation dialog whose message includes a count passed in at construction,
 * and forwards each button click unchanged to the caller's listener. The listener tells the
 * buttons apart by the clicked view's id.
 */
package com.draderix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draderix.draderix.R;

public class MyCheckReletDialog extends Dialog implements
        View.OnClickListener {

    private OnCheckReletDialogListener customDialogListener;
    private Context context;
    private String msg;

    public MyCheckReletDialog(Context context, String msg, int theme,
                              OnCheckReletDialogListener customDialogListener) {
        super(context, theme);
        this.customDialogListener = customDialogListener;
        this.context = context;
        this.msg = msg;
    }

    /**
     * These are assigned only in onCreate, so they stay null until the dialog is first shown.
     */
    Button btn_true, btn_false;
    TextView txt_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_checkrelet);
        btn_true = (Button) findViewById(R.id.btn_true);
        btn_true.setOnClickListener(this);
        btn_false = (Button) findViewById(R.id.btn_false);
        btn_false.setOnClickListener(this);
        txt_msg = (TextView) findViewById(R.id.txt_msg);
        // msg is placed between fixed text without being checked, so a msg of "3" asks whether to
        // agree to renewing for 3 months or quarters.
        txt_msg.setText("改租客想续租" + msg + "个月或者季度，是否同意?");

    }

    /**
     * Both buttons arrive here. The dialog does not dismiss itself, so closing it is up to the
     * listener.
     */
    @Override
    public void onClick(View v) {
        customDialogListener.onClick(v);
    }

    public interface OnCheckReletDialogListener {
        public void onClick(View v);
    }
}
