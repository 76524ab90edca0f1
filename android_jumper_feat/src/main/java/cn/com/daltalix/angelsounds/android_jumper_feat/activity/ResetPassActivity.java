/*
 * Takes the email of an account whose password is to be reset, checks it locally, and hands it to
 * SendEmailActivity_ as the email extra. ResetPassActivity_ sets up the views, userService and the
 * reset button's click, and calls initViews once the layout is bound.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.TopBaseActivity;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.ApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;

public class ResetPassActivity extends TopBaseActivity {

    Button resetButton;

    EditText emailInput;

    ApiService userService;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public boolean isSoftInputEnabled() {
        return true;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * On API 19 and above makes the status bar translucent, then sets the back button and the
     * title.
     */
    void initViews() {

        if (Build.VERSION.SDK_INT >= 19) {
            AppUtil.setTranslucentStatusBar(true, this);
        }
        setBackButton();
        setTitleText(R.string.registe_forgetpassword);

    }


    void submitReset() {

        // Empty text and a malformed address each show their own toast, and only a valid address
        // moves on. Unlike registration, the text is not trimmed here.
        if (TextUtils.isEmpty(emailInput.getText().toString())) {
            MyApplication_.getInstance().showToast(R.string.resetpass_ent_email);
        } else if (!AppUtil.isValidEmail(emailInput.getText().toString())) {
            MyApplication_.getInstance().showToast(R.string.resetpass_check_email);
        } else {
            // Closes this screen and starts the code screen with request code 8. The email extra
            // key must match the one SendEmailActivity reads in initViews.
            finish();
            startActivityForResult(new Intent(this, SendEmailActivity_.class).putExtra("email", emailInput.getText().toString()), 8);

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any new intent delivered to this existing instance closes it.
        finish();
    }

    /**
     * Every result is ignored. This screen itself makes no service call.
     */
    @Override
    public void handleResult(Result<?> result) {

    }


}
