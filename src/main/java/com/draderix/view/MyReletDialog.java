/*
 * Collects a typed value in an EditText placed between two buttons. The listener receives the
 * clicked button and can read the entered text through GetTime while handling it. The dialog must
 * be shown before GetTime is called, since the field is bound in onCreate.
 */
package com.draderix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draderix.draderix.R;

public class MyReletDialog extends Dialog implements
        View.OnClickListener {

    private OnReletDialogListener customDialogListener;
    private Context context;
    private String msg;

    public MyReletDialog(Context context, int theme,
                         OnReletDialogListener customDialogListener) {
        super(context, theme);
        this.customDialogListener = customDialogListener;
        this.context = context;
    }

    Button btn_true, btn_false;
    TextView txt_msg;
    EditText et_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_relet);
        btn_true = (Button) findViewById(R.id.btn_true);
        btn_true.setOnClickListener(this);
        btn_false = (Button) findViewById(R.id.btn_false);
        btn_false.setOnClickListener(this);
        // et_time is the only field GetTime depends on.
        et_time = (EditText) findViewById(R.id.et_time);
    }

    @Override
    public void onClick(View v) {
        // Both buttons arrive here, so the listener checks the view id to tell confirm from
        // cancel.
        customDialogListener.onClick(v);
    }

    /**
     * Returns the raw text, which may be empty, without parsing it. Called before onCreate has
     * run, it throws a NullPointerException because et_time is still null.
     */
    public String GetTime() {
        return et_time.getText().toString();
    }

    public interface OnReletDialogListener {
        public void onClick(View v);
    }
}
