/*
 * Registration-details screen that gathers nickname, age, due date and an optional head image into
 * a UserInfo, then sends it through UserApi.register. A non-null response opens the main screen.
 * When an openId extra is present, afterViews prefills the user and the nickname field from the
 * extras and loads the remote avatar. The date dialog reports back through onDateSet. The head
 * picker's result arrives in onActivityResult under request code 666, and the chosen file is
 * uploaded; the URL in the reply becomes the user's image.
 */
package com.daltalix.angelsounds.activity.loginreg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.manager.UserApi;
import com.daltalix.angelsounds.base.TopBaseActivity;
import com.daltalix.angelsounds.callback.ResultCallback;
import com.daltalix.angelsounds.net.UploadRequest;
import com.daltalix.angelsounds.util.ActivityUtil;
import com.daltalix.angelsounds.util.ToastUtil;
import com.daltalix.angelsounds.modle.UpImgInfo;
import com.daltalix.angelsounds.modle.UserInfo;
import com.daltalix.angelsounds.view.dialog.HeadPickerDialog;
import com.daltalix.angelsounds.view.dialog.DatePickerDialog;
import com.daltalix.angelsounds.view.other.CircleImageView;
import com.socks.library.KLog;

import java.io.File;

public class RegInfoActivity extends TopBaseActivity
        implements DatePickerDialog.OnDateSetListener{

    // Filled from the intent extras by RegInfoActivity_
    String url;
    String name;
    String openId;
    int userType;

    // Bound to the layout views by RegInfoActivity_
    CircleImageView headImage;
    EditText nickEdit;
    EditText ageEdit;
    TextView pregnancyDateView;
    UserInfo user;
    private HeadPickerDialog headDialog;
    private String headUrl;
    private DatePickerDialog dateDialog;

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void initTopBar() {
        showLeftButton();
        setTopTitle(R.string.register);
    }

    void afterViews(){
        // user may already hold the regUser extra. A fresh UserInfo is created only when none came
        // in, so values set earlier are kept.
        if (user == null)
            user = new UserInfo();

        // With a non-empty openId, the extras overwrite the user's openId, image, nickname and
        // type. Without one, the user stays as passed in and the avatar keeps its layout image.
        if (!TextUtils.isEmpty(openId)){
            user.setOpenId(openId);
            user.setUserImg(url);
            user.setNickName(name);
            user.setUserType(userType);
            nickEdit.setText(name);
            KLog.d(url);
            Glide.with(context).load(url).placeholder(R.mipmap.pic_defaulthead_b ).into(headImage);
        }
    }

    void onHeadClick(){
        // The dialog is created on the first tap and reused afterwards; the date dialog below
        // follows the same pattern.
        if (headDialog == null)
            headDialog = new HeadPickerDialog(this);
        headDialog.showAt(topLayout);
    }

    void onDueDateClick(){
        if (dateDialog == null)
            dateDialog = new DatePickerDialog(this, this);
        // Type 14 is passed back to onDateSet, which acts only on that value.
        dateDialog.setDateType(14);
        // Latest selectable date: 280 days from now
        long endTime = System.currentTimeMillis() + (280*24*60*60*1000l);
        dateDialog.setDateRange(pregnancyDateView.getText().toString()
                , 105, System.currentTimeMillis(), endTime);
        dateDialog.showAt(topLayout);
    }

    void onSubmitClick(){
        String nickName = nickEdit.getText().toString();
        String age = ageEdit.getText().toString();

        // Nickname may be empty; only age and expected date are required. user is non-null here
        // because afterViews ran at view binding.
        if (TextUtils.isEmpty(age) || TextUtils.isEmpty(user.getExpectedDate())){
            ToastUtil.show(R.string.input_hint_user_info_complete);
            return;
        }
        // The nickname is stored even when empty, and it replaces any name prefilled from the
        // extras.
        user.setNickName(nickName);
        user.setAge(Integer.parseInt(age));
        // The callback navigates only on a non-null response. On null, the screen stays and
        // nothing is shown here.
        UserApi.register(user, new ResultCallback() {
            @Override
            public void onResult(Object response) {
                if (response != null) {
                    ActivityUtil.startMainActivity(context);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // Picked head image; its path comes in "resultName"
            case 666:
                // Request codes other than 666 are ignored. resultCode is not examined, so any
                // returned data carrying "resultName" leads to an upload.
                if (data != null){
                    Bundle bundle = data.getExtras();
                    if (bundle != null){
                        String s = bundle.getString("resultName");
                        if (s != null) {
                            KLog.d(s);
                            uploadHead(s);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void uploadHead(String s){
        // The reply is handled asynchronously. Glide is posted to the UI thread with runOnUiThread
        // because it writes into headImage.
        UploadRequest uploadRequest = new UploadRequest(context, new ResultCallback() {
            @Override
            public void onResult(Object response) {
                KLog.a("================uploadHead " + response);
                if (response != null) {
                    // The response is cast to String and parsed as UpImgInfo JSON.
                    String str = (String) response;
                    UpImgInfo info = new Gson().fromJson(str, UpImgInfo.class);
                    // Only the first entry's url is used. The image is set on user before the view
                    // is updated, so a submit made right after includes it.
                    if (info != null && info.data.size() >0) {
                        headUrl = info.data.get(0).url;
                        user.setUserImg(headUrl);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with((Activity) context).load(headUrl)
                                        .placeholder(R.mipmap.pic_defaulthead_b)
                                        .into(headImage);
                            }
                        });
                    }
                }
            }
        });
        // The picked file is sent under the form field "file", using the path returned by the
        // picker.
        uploadRequest.getParams().put("file",new File(s));
        String uploadUrl = "http://service.example/anglesound/user/allHeadPortrait";
        uploadRequest.post(uploadUrl);

    }

    @Override
    public void onDateSet(String str, int type) {
        KLog.d(str);
        // Types other than 14 change nothing, but the dialog is still dismissed.
        switch (type) {
            case 14:
                pregnancyDateView.setText(str);
                user.setExpectedDate(str);
                break;
        }
        dateDialog.dismiss();
    }
}
