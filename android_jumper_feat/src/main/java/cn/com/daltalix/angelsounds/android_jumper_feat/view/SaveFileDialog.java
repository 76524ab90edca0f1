/*
 * A bottom dialog that asks for a file name, prefilled with the current time string. Save passes a
 * non-empty name to listener.onSave and closes the dialog. Cancel calls listener.onCancel and
 * closes it. Both paths go through the overridden cancel, which hides the keyboard first. The back
 * key and outside touches do nothing, so the two buttons are the only way out.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;

/**
 * 自定义保存对话框
 */
public class SaveFileDialog extends Dialog {
    /**
     * Both callbacks run before the dialog closes. The click handlers call listener without a null
     * check, so the two-argument constructor is needed before a button is tapped.
     */
    public interface OnSaveFileListener {
        void onSave(String name);

        void onCancel();
    }

    EditText nameInput;
    TextView cancelButton;
    TextView saveButton;
    InputMethodManager inputManager = null;
    OnSaveFileListener listener;

    public SaveFileDialog(Context context) {
        super(context, R.style.myDialogAnimation);
    }

    public SaveFileDialog(Context context, OnSaveFileListener listener) {
        this(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_savefile);
        setupWindow();
        inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        nameInput = (EditText) findViewById(R.id.et_username);
        cancelButton = (TextView) findViewById(R.id.cancle);
        saveButton = (TextView) findViewById(R.id.save);
        nameInput.setText(AppUtil.getCurrentTimeString());

        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
                cancel();
            }
        });

        saveButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name is ignored: no callback fires and the dialog stays open.
                if (!TextUtils.isEmpty(nameInput.getText().toString())) {
                    listener.onSave(nameInput.getText().toString());
                    cancel();
                }
            }
        });
    }

    @Override
    public void cancel() {
        // Uses nameInput's window token to hide the keyboard, so this relies on onCreate having
        // run.
        inputManager.hideSoftInputFromWindow(nameInput.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        super.cancel();
    }

    public void setupWindow() {
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Sets the window to the full display width and pins it to the bottom edge.
        p.width = d.getWidth();
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);
    }
}
