/*
 * Second step of the password reset. When it opens, it requests a code for the email passed in the
 * extra, then lets the user enter the code and checks it with the server. Answers arrive in
 * handleResult, which starts the resend countdown after a code is sent and moves on to
 * SettingNewPassWordActivity_ after a code is accepted. startCountdown depends on the
 * SendEmailActivity_ override to run its calls one second apart on the UI thread.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.TopBaseActivity;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.ApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;

public class SendEmailActivity extends TopBaseActivity {


    @Override
    public boolean isSoftInputEnabled() {
        return true;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * 验证码EditText
     */
    EditText codeInput;
    /**
     * 重新发送
     */
    TextView resendButton;


    ApiService userService;

    /**
     * Read from the intent in initViews. It is null until then and is used by every service call.
     */
    private String email = null;

    /**
     * Seconds left on the resend countdown. It is reset to 60 once it runs out.
     */
    int countDown = 60;

    /**
     * Set to 1 after a code is sent and to 0 after any failed answer.
     */
    int isCodeTRUE = 0;

    void initViews() {

        if (Build.VERSION.SDK_INT >= 19) {
            AppUtil.setTranslucentStatusBar(true, this);
        }
        email = getIntent().getStringExtra("email");

        // Requested as soon as the screen is set up, so opening it sends a code without any click.
        sendCode();

        setupTitle();


    }

    void sendCode() {
        // The second argument is always 1 here, both for the first request and for every resend.
        userService.sendSmsCode(email, 1);
    }

    void setupTitle() {
        setTitleText(R.string.resetpass_title);
        setBackButton();
    }


    void resendCode() {
        sendCode();
    }


    void verifyCode() {
        // Blank or whitespace-only input only shows a toast. Otherwise the untrimmed text is sent
        // for checking.
        if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
            MyApplication_.getInstance().showToast(R.string.sendemail_edit_code);
        } else {
            checkCode();

        }
    }

    void checkCode() {
        userService.sendSmsAuth(email, codeInput.getText().toString());
    }

    /**
     * 在UI线程中设置文字和控制用户是否可点击
     */
    void startCountdown() {
        // Each tick shows the current value and then decrements. Starting from 60, the label runs
        // from resend(60) down to resend(0), and the next tick, at -1, restores the label and
        // re-enables the button, about 62 seconds after the countdown starts.
        if (countDown >= 0) {
            // the generated subclass runs this call one second later on the UI thread
            startCountdown();
            resendButton.setText("resend(" + countDown + ")");
            resendButton.setEnabled(false);

            countDown--;
        } else {
            //重置
            countDown = 60;
            resendButton.setText(R.string.Resend_btn);
            resendButton.setEnabled(true);
        }
    }

    @Override
    public void handleResult(Result<?> result) {
        if (result.msg == 1) {
            if ("jumper.helper.sms.auth".equals(result.method)) {
                // A verified code opens the new-password screen with the same email on the
                // builder's intent. This screen finishes before starting it.
                SettingNewPassWordActivity_.IntentBuilder_ intentBuilder = SettingNewPassWordActivity_.intent(SendEmailActivity.this);
                Intent intent = intentBuilder.get();
                intent.putExtra("email", email);
                finish();
                intentBuilder.start();

            } else if ("jumper.helper.sms.get".equals(result.method)) {
                // A sent code starts the countdown that keeps the resend button disabled until it
                // ends.
                isCodeTRUE = 1;
                startCountdown();
                MyApplication_.getInstance().showToast(result.msgbox);

            }
        } else if (result.msg == 0) {
            // msg 0 reports a failure from either call. Any other msg value is ignored.
            isCodeTRUE = 0;
            MyApplication_.getInstance().showToast(result.msgbox);

        }
    }
}
