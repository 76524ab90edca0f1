/*
 * Shows one pushed message. It reads a message id and a from-push flag from the launching Intent,
 * asks the API service for that message, and writes the first returned item's content into a text
 * view. Pressing the button closes the screen, and it first opens FragmentChangeActivity_ when the
 * screen came from a push.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.content.Intent;
import android.os.Build;
import android.widget.Button;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.TopBaseActivity;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.PushMsgInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.ApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;

public class MsgDetialActivity extends TopBaseActivity {

    TextView contentText;

    Button actionButton;

    ApiService msgService;

    void initViews(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.setTranslucentStatusBar(true,this);
        }
        // A missing extra yields 0, which is still requested as "0".
        msgId = getIntent().getIntExtra("msg_id",0);
        fromPush = getIntent().getBooleanExtra("push",false);
        initTitle();
        requestDetail();
    }

    void initTitle(){
        setTitleText(R.string.mess_title);
        setBackButton();
    }

    void onButtonClick(){
        finishWithRedirect();
    }

    void finishWithRedirect(){
        // Only push launches start FragmentChangeActivity_ before closing; the list screen never
        // sets the "push" extra.
        if(fromPush){
            startActivity(new Intent(this,FragmentChangeActivity_.class));
        }
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    int msgId = 0;
    boolean fromPush = false;

    void requestDetail(){
        // Concatenation turns the id into text, so 42 becomes "42". No listener is passed here,
        // and handleResult is the only result handling in this class.
        msgService.getPushMsg(""+msgId);
    }

    @Override
    public void handleResult(Result<?> result) {
        // Only a msg of 1 is shown, and only its first data item; any other code leaves the text
        // unchanged.
        if(result.msg==1){
            PushMsgInfo info = (PushMsgInfo)result.data.get(0);
            showContent(info.getContent());
        }
    }

    public void showContent(String string){
        // Concatenation shows a null content as the text "null" instead of throwing.
        contentText.setText(""+string);
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }
    @Override
    public boolean isSoftInputEnabled()
    {
        return false;
    }
}
