/*
 * A feedback form. initViews sets the title and explanatory text. submitFeedback sends the typed
 * text through the API service unless the field is empty, and the screen closes when a result with
 * msg equal to 1 arrives.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.os.Build;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.TopBaseActivity;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.ApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;

public class FeedBackActivity extends TopBaseActivity {

    EditText feedbackInput;
    Button submitButton;
    TextView contentText;
    ApiService service;

    void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.setTranslucentStatusBar(true, this);
        }
        setBackButton();
        setTitleText(R.string.feedback_title);
        contentText.setText(R.string.feedback_text);
    }

    void submitFeedback() {
        // Only an empty field is refused. Text made of spaces is not empty, so it is sent as
        // typed.
        if (TextUtils.isEmpty(feedbackInput.getText().toString())) {
            MyApplication_.getInstance().showToast(R.string.feedback_questions);
        } else {
            service.sendFeedback(feedbackInput.getText().toString());
        }
    }

    @Override
    public void handleResult(Result<?> result) {
        // Closes without setting a result code. Any other msg value keeps the form open with the
        // text still in it.
        if (result.msg == 1) {
            finish();
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public boolean isSoftInputEnabled() {
        return true;
    }
}
