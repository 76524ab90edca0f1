/*
 * A loading dialog that uses the myDialog style unless another theme is passed. loadingText is
 * only looked up in onCreate, which Dialog runs when the dialog is first created or shown, so call
 * setLoadingText after show.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;

/**
 * 加载条弹出框
 */
public class LoadingDialog extends Dialog {

    private TextView loadingText;

    public LoadingDialog(Context context) {
        this(context, R.style.myDialog);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog);
        loadingText = (TextView) findViewById(R.id.loading_text);
    }

    public void setLoadingText(String message) {
        loadingText.setText(message);
    }
}
