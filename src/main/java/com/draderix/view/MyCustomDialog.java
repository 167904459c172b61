/*
 * Shows msg in the dialog_version1 layout and passes clicks on its two buttons unchanged to one
 * OnCustomDialogListener. The listener tells the buttons apart by the view it receives and has to
 * dismiss the dialog itself.
 */
package com.draderix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draderix.draderix.R;

/**
 * Message dialog whose btn_true and btn_false both reach the listener; the listener decides
 * whether to dismiss it.
 */
public class MyCustomDialog extends Dialog implements
        View.OnClickListener {

    private OnCustomDialogListener customDialogListener;
    private String msg;

    public MyCustomDialog(Context context, String msg, int theme,
                          OnCustomDialogListener customDialogListener) {
        super(context, theme);
        this.customDialogListener = customDialogListener;
        this.msg = msg;
    }

    /**
     * These fields stay null until onCreate runs, the first time the dialog is shown.
     */
    Button btn_true, btn_false;
    TextView txt_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_version1);
        btn_true = (Button) findViewById(R.id.btn_true);
        btn_true.setOnClickListener(this);
        btn_false = (Button) findViewById(R.id.btn_false);
        btn_false.setOnClickListener(this);
        txt_msg = (TextView) findViewById(R.id.txt_msg);
        // Concatenating with "" shows a null message as the text "null" instead of throwing.
        txt_msg.setText("" + msg);
    }

    @Override
    public void onClick(View v) {
        // The listener is called with no null check, so the constructor must be given one.
        customDialogListener.onClick(v);
    }

    public interface OnCustomDialogListener {
        public void onClick(View view);
    }
}
