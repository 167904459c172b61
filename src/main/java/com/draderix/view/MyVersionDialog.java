/*
 * Displays a caller-supplied message in the dialog_version2 layout with a single wired button.
 * Clicks on that button go straight to the listener, which decides what happens next.
 */
package com.draderix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draderix.draderix.R;

public class MyVersionDialog extends Dialog implements
        View.OnClickListener {

    private OnVersionDialogListener customDialogListener;
    private Context context;
    private String msg;

    public MyVersionDialog(Context context, String msg, int theme,
                           OnVersionDialogListener customDialogListener) {
        super(context, theme);
        this.customDialogListener = customDialogListener;
        this.context = context;
        this.msg = msg;
    }

    Button btn_true, btn_false;
    TextView txt_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_version2);
        btn_true = (Button) findViewById(R.id.btn_true);
        btn_true.setOnClickListener(this);
        txt_msg = (TextView) findViewById(R.id.txt_msg);
        // Concatenating with "" turns a null msg into the displayed text "null" instead of
        // failing.
        txt_msg.setText("" + msg);

    }

    @Override
    public void onClick(View v) {
        // Only btn_true has this dialog as its click listener, so it is the only view that reaches
        // here.
        customDialogListener.onClick(v);
    }

    public interface OnVersionDialogListener {
        public void onClick(View v);
    }
}
