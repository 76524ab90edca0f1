/*
 * Final step of the password reset. It takes a new password and sends it, together with the email
 * from the intent extra, through userService. A successful answer closes the screen and opens the
 * login screen. SettingNewPassWordActivity_ binds the views and the service and calls initViews.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.os.Build;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.TopBaseActivity;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.ApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;

public class SettingNewPassWordActivity extends TopBaseActivity
{

    EditText passwordInput;

    Button submitButton;

    @Override
    public boolean isSoftInputEnabled() {
        return true;
    }

    ApiService userService;

    @Override
    public boolean isEventBusEnabled()
    {
        return true;
    }

    /**
     * On API 19 and above makes the status bar translucent before setting the title and the back
     * button.
     */
    void initViews() {
        if (Build.VERSION.SDK_INT >= 19) {
            AppUtil.setTranslucentStatusBar(true, this);
        }
        setupTitle();

    }
    void setupTitle() {
        setTitleText(R.string.resetpass_set_newpass_title);
        setBackButton();
    }
    /**
     * The answer comes back through handleResult.
     */
    void resetPassword(String email, String password) {
        userService.resetPassword(email, password);
    }

    void onSubmit() {
        // Only an empty or whitespace-only password is rejected. The untrimmed text and the email
        // extra put in by SendEmailActivity are what gets sent.
        if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
            MyApplication_.getInstance().showToast(R.string.resetpass_check_newpass);
        } else {
            resetPassword(getIntent().getStringExtra("email"), passwordInput.getText().toString());

        }
    }
    @Override
    public void handleResult(Result<?> result) {
        // Any successful answer closes this screen and starts the login screen. Failures show
        // nothing.
        if (result.msg == 1) {
            finish();
            LoginActivity_.createIntent(this).start();

        }
    }
}
