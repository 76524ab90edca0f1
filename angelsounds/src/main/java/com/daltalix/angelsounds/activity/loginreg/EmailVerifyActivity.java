/*
 * Forgot-password screen: the user enters an email, requests a code, and then submits the code for
 * verification. sendCode trims the email and keeps it in a field. On a non-null result it marks
 * the code as sent, clears the code box and starts a 60-second resend countdown. submitCode
 * verifies the code against that stored email and, on success, opens InputPwdActivity_ with the
 * email and closes this screen.
 */
package com.daltalix.angelsounds.activity.loginreg;

import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.base.TopBaseActivity;
import com.daltalix.angelsounds.callback.ResultCallback;
import com.daltalix.angelsounds.manager.UserApi;
import com.daltalix.angelsounds.util.ToastUtil;

public class EmailVerifyActivity extends TopBaseActivity {

    TextView sendCodeButton;
    TextView submitButton;
    EditText codeEdit;
    EditText emailEdit;


    /**
     * Becomes true after the first successful send and is never reset, even if the email box is
     * edited later.
     */
    private boolean codeSent = false;
    /**
     * Email from the last send; submitCode verifies against this value, not the one currently
     * shown in the box.
     */
    private String email;

    // disables the send button for a 60 second countdown
    private void startCountdown() {
        sendCodeButton.setEnabled(false);
        sendCodeButton.setBackgroundResource(R.drawable.shape_reg_next_bg_off);
        // Runs 60,000 ms with 1,000 ms ticks; the label is the remaining milliseconds
        // integer-divided by 1000, so 42,700 ms shows as "42s".
        new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                sendCodeButton.setBackgroundResource(R.drawable.selector_reg_next_btn);
                sendCodeButton.setText(R.string.Resend_btn);
                sendCodeButton.setEnabled(true);
            }
        }.start();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public boolean listenKeyboard() {
        return true;
    }

    @Override
    public void initTopBar() {
        showLeftButton();
        setTopTitle(R.string.registe_forgetpassword);
    }

    void afterViews() {

    }

    void onSendCodeClick() {
        sendCode();
    }

    void onSubmitClick() {
        // Submitting before any successful send only shows a toast and makes no request.
        if (!codeSent) {
            ToastUtil.show(R.string.sendemail_edit_code);
        } else {
            submitCode();
        }
    }

    private void sendCode() {
        email = emailEdit.getText().toString().trim();
        emailEdit.setText(email);
        // Passes 1 here and in verifyEmailCode, while registration in InputPwdActivity sends 0.
        UserApi.sendEmailCode(email, 1, new ResultCallback() {
            @Override
            public void onResult(Object t) {
                if(t != null){
                    codeSent = true;
                    codeEdit.getText().clear();
                    startCountdown();
                }
            }
        });
    }

    private void submitCode() {
        String code = codeEdit.getText().toString().trim();
        codeEdit.setText(code);
        UserApi.verifyEmailCode(email, code, 1, new ResultCallback() {
            @Override
            public void onResult(Object t) {
                if (t != null) {
                    InputPwdActivity_.intentBuilder(context).withEmail(email).start();
                    finish();
                }
            }
        });
    }
}
