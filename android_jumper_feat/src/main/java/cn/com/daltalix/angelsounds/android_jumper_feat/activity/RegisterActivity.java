/*
 * Collects an email, a password and a chosen province and city, checks them locally, and sends a
 * registration request through userService. The server's answer comes back into handleResult. The
 * area is picked on a separate screen started with request code 6, and the extras it returns are
 * kept in areaExtras and read again on submit. The RegisterActivity_ subclass binds the views, the
 * service and the click wiring before initViews runs, so every method here assumes emailEdit,
 * passwordEdit, areaButton and userService are already set. A successful registration logs the
 * user in, sends two broadcasts and closes the screen.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.TopBaseActivity;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.UserInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.ApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;

public class RegisterActivity extends TopBaseActivity
{
    /**
     * Extras returned by the area chooser. This stays null until a RESULT_OK answer for request
     * code 6 arrives, and it supplies proviceId and cityid to the register call.
     */
    private Bundle areaExtras;

    EditText emailEdit;

    EditText passwordEdit;

    Button areaButton;

    Button registerButton;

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
     * Runs once the layout's views are bound. On API 19 and above it makes the status bar
     * translucent, then sets the back button and the title.
     */
    void initViews() {

        if (Build.VERSION.SDK_INT >= 19) {
            AppUtil.setTranslucentStatusBar(true, this);
        }
        setBackButton();
        setTitleText(R.string.registe_title);

    }

    /**
     * Shared click handler for the area and register buttons, dispatched by view id. Request code
     * 6 must match the case in onActivityResult that stores the chosen area.
     */
    void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.button_area:
                ChooseProvinceActivity_.intentBuilder(this).startForResult(6);
                break;
            case R.id.button_register:
                submitRegister();
                break;
        }
    }

    /**
     * 注册操作
     */
    void submitRegister() {
        // Checks stop at the first failure, each with its own toast: the area button still shows
        // its placeholder, the email is empty, the email is malformed, the password is empty, or
        // the trimmed password is outside 6 to 12 characters. For example, a trimmed password of 5
        // characters reaches the length check and shows register_n5, while one of 12 passes.
        try {
            String email = emailEdit.getText().toString().trim();

            // The area button keeps its placeholder string until onActivityResult replaces it, so
            // this comparison is what keeps a submit from reaching areaExtras before an area has
            // been chosen.
            if (areaButton.getText().toString().equals(getString(R.string.registe_string1))) {
                MyApplication_.getInstance().showToast(R.string.register_n1);
                return;
            }

            // Tests the untrimmed text, so an email made only of spaces passes here and is then
            // judged by isValidEmail in its trimmed form.
            if (TextUtils.isEmpty(emailEdit.getText().toString())) {

                MyApplication_.getInstance().showToast(R.string.register_n2);

            } else if (!AppUtil.isValidEmail(email)) {
                MyApplication_.getInstance().showToast(R.string.register_n3);

            } else if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {

                MyApplication_.getInstance().showToast(R.string.register_n4);
            } else if (passwordEdit.getText().toString().trim().length() < 6 || passwordEdit.getText().toString().trim().length() > 12) {
                MyApplication_.getInstance().showToast(R.string.register_n5);

            } else {

                Log.e("TAG", "----注册proviceId------>" + areaExtras.getInt("proviceId"));
                Log.e("TAG", "----注册cityid------>" + areaExtras.getInt("cityid"));
                // The keys proviceId and cityid must match the ones the area chooser puts in its
                // result extras, and Bundle.getInt yields 0 for a missing key. The last two
                // arguments are always empty strings here.
                userService.register(email, passwordEdit.getText().toString().trim(), areaExtras.getInt("proviceId"), areaExtras.getInt("cityid"), "", "");

            }
        } catch (Exception e) {
            // Any exception during validation or the request is printed and swallowed, so the user
            // sees no message.
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than RESULT_OK are ignored, so cancelling the area chooser leaves any
        // earlier choice in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6:
                    if (intent != null) {
                        areaExtras = intent.getExtras();
                        // Joins both names with two spaces and switches to black text. The new
                        // text no longer equals the placeholder, which lets submitRegister
                        // proceed.
                        areaButton.setText(areaExtras.getString("provinceName") + "  " + areaExtras.getString("cityName"));
                        areaButton.setTextColor(getResources().getColor(R.color.text_black));
                    }
                    break;
                case 7:
                    // A successful result under request code 7 is passed on to this screen's
                    // caller as RESULT_OK before the screen closes.
                    setResult(RESULT_OK);
                    finish();
                    break;

            }
        }
    }

    /**
     * Bound to the show-password check box. Checked shows plain text and unchecked masks it.
     */
    void togglePasswordVisibility(final CompoundButton compoundButton, final boolean showPassword) {
        if (showPassword) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Changing the transformation method moves the cursor, so after a redraw the selection is
        // put back at the end of the text.
        passwordEdit.postInvalidate();
        CharSequence text = passwordEdit.getText();
        if (text instanceof Spannable)
            Selection.setSelection(((Spannable) text), text.length());
    }


    @Override
    public void handleResult(Result<?> result) {
        // Only a successful answer to the register_user method is handled. Failures and other
        // methods fall through without any message.
        if (result.msg == 1 && "register_user".equals(result.method)) {
            MyApplication_.getInstance().showToast(result.msgbox);
            // Takes the first element of result.data as the new UserInfo and stores it as the
            // logged-in user before the broadcasts go out.
            final UserInfo user = (UserInfo) result.data.get(0);
            MyApplication_.getInstance().login(user);
            Intent intent1 = new Intent("com.example.android_jumper_feat");
            sendBroadcast(intent1);  //发送注册成功后的广播
            Intent intent2 = new Intent("com.daltalix.expected");
            sendBroadcast(intent2);  //发送注册成功后的广播
            finish();
        }
    }
}
