/*
 * Password screen used both for registration and for resetting a forgotten password. When an email
 * was passed in, afterViews locks the email box to it and relabels the submit button, which puts
 * the screen in reset mode. onSubmitClick trims the three inputs, writes them back, and checks the
 * email format, that both passwords match, and their length. It then either resets the password
 * and returns to the login screen, or requests a registration code and opens RegInfoActivity_ with
 * a UserInfo holding the email and password.
 */
package com.daltalix.angelsounds.activity.loginreg;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.base.TopBaseActivity;
import com.daltalix.angelsounds.callback.ResultCallback;
import com.daltalix.angelsounds.manager.UserApi;
import com.daltalix.angelsounds.modle.UserInfo;
import com.daltalix.angelsounds.util.DensityUtil;
import com.daltalix.angelsounds.util.ToastUtil;

public class InputPwdActivity extends TopBaseActivity {

    EditText emailEdit;
    EditText pwdEdit;
    EditText pwdConfirmEdit;
    TextView submitButton;

    // set from the "email" extra; when present the password is reset instead of registering
    String email;

    /**
     * A single instance per screen; repeated submits overwrite its email and password before it is
     * handed on.
     */
    private UserInfo userInfo = new UserInfo();
    private boolean isResetMode = false;

    @Override
    public void initTopBar() {
        showLeftButton();
        setTopTitle(R.string.registe_title);
        // The registration title set just above is replaced when an email is present.
        if (!TextUtils.isEmpty(email)) {
            setTopTitle(R.string.forget_pwd);
        }
    }

    void afterViews() {
        if (!TextUtils.isEmpty(email)) {
            isResetMode = true;
            emailEdit.setEnabled(false);
            emailEdit.setFocusable(false);
            emailEdit.setText(email);
            submitButton.setText(R.string.change_button);
        }
    }

    void onSubmitClick() {
        final String pwd = pwdEdit.getText().toString().trim();
        final String pwdConfirm = pwdConfirmEdit.getText().toString().trim();
        email = emailEdit.getText().toString().trim();
        pwdEdit.setText(pwd);
        pwdConfirmEdit.setText(pwdConfirm);
        emailEdit.setText(email);
        if (!DensityUtil.isEmail(email)) {
            ToastUtil.show(R.string.login_edit_eamil_format);
            return;
        }
        if (!TextUtils.equals(pwd, pwdConfirm)) {
            ToastUtil.show(R.string.input_hint_pwd_diff);
            return;
        }
        // Both passwords are equal at this point, so this limits the password to 6–12 characters:
        // a 5-character or a 13-character password is rejected.
        if (pwd.length() < 6 || pwdConfirm.length() > 12) {
            ToastUtil.show(R.string.register_n5);
            return;
        }

        // In reset mode no code is requested. On success the login screen below comes back to the
        // front (this one closes) with the new password typed in.
        if (isResetMode) {
            // Both password arguments carry the same text, because the match was already checked.
            UserApi.resetPassword(email, pwdConfirm, pwd, new ResultCallback() {
                @Override
                public void onResult(Object t) {
                    if(t != null){
                        // CLEAR_TOP with SINGLE_TOP reuses the existing login screen and hands it
                        // this intent through onNewIntent.
                        LoginActivity_.intentBuilder(context).resetPwd(pwd)
                                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
                    }
                }
            });
            return;
        }

        // Reads the box again instead of using email; both hold the same trimmed text here.
        userInfo.setEmail(emailEdit.getText().toString());
        userInfo.setPassWord(pwd);

        // Code type 0 is used for registration, whereas EmailVerifyActivity uses 1.
        UserApi.sendEmailCode(userInfo.getEmail(), 0, new ResultCallback() {
            @Override
            public void onResult(Object t) {
                if(t != null){
                    RegInfoActivity_.intentBuilder(context).regUser(userInfo).start();
                }
            }
        });
    }


    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public boolean listenKeyboard() {
        return true;
    }
}
