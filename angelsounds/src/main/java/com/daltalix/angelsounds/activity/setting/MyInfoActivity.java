/*
 * Shows and edits the signed-in user's profile: avatar, email, nickname, age, country and expected
 * due date. initViews fills the row views from the UserInfo held by ActivityCollector. Each change
 * is written into that object and sent through saveUserInfo: an uploaded avatar, a picked country
 * or date, or the nickname and age read when the keyboard closes. One DatePickerDialog serves both
 * the country list and the date pickers, so each click handler resets its style and date type
 * before showing it, and onDateSet branches on that type.
 */
package com.daltalix.angelsounds.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.base.TopBaseActivity;
import com.daltalix.angelsounds.net.UploadRequest;
import com.daltalix.angelsounds.listener.ActivityListener;
import com.daltalix.angelsounds.callback.ResultCallback;
import com.daltalix.angelsounds.manager.ActivityCollector;
import com.daltalix.angelsounds.manager.UserApi;
import com.daltalix.angelsounds.modle.UpImgInfo;
import com.daltalix.angelsounds.modle.UserInfo;
import com.daltalix.angelsounds.util.CountryUtils;
import com.daltalix.angelsounds.util.DateUtils;
import com.daltalix.angelsounds.view.dialog.DatePickerDialog;
import com.daltalix.angelsounds.view.dialog.HeadPickerDialog;
import com.daltalix.angelsounds.view.setting.MyInfoView;
import com.daltalix.angelsounds.view.setting.MyInfoView_;
import com.socks.library.KLog;

import java.io.File;
import java.util.List;

public class MyInfoActivity extends TopBaseActivity implements ActivityListener, DatePickerDialog.OnDateSetListener {

    /**
     * Replaced in initViews by the instance ActivityCollector holds; the setters in this class
     * change that object before saveUserInfo sends it.
     */
    private UserInfo userInfo = new UserInfo();
    /**
     * Row containers, package-private so MyInfoActivity_ can assign them in onViewChanged before
     * initViews adds the row views into them.
     */
    RelativeLayout rlHead, rlEmail, rlNick, rlAge, rlCountry, rlPregnancyDate;
    private HeadPickerDialog photoDialog;
    private DatePickerDialog pickerDialog;
    private List<String> countries;
    private MyInfoView headView, nickView, ageView, countryView, dueDateView;
    /**
     * Selects the due-date picker. True gives date type 14, where the pick is the due date itself.
     * False gives type 15, where the pick is a start date and the due date is 280 days later.
     * initViews sets it to true.
     */
    private boolean isDueDateMode;

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void initTopBar() {
        showLeftButton();
        setTopTitle(R.string.setting_title);
    }

    void initViews() {
        // Runs only after the containers are bound, because every rl* field is used below.
        userInfo = ActivityCollector.getInstance().getUserInfo();
        countries = CountryUtils.getCountries();

        headView = MyInfoView_.build(this);
        headView.setImg(R.string.family_member_head, userInfo.getUserImg());
        rlHead.addView(headView);

        MyInfoView emailView = MyInfoView_.build(this);
        emailView.setViews(R.string.registe_string2, userInfo.getEmail(), false);
        rlEmail.addView(emailView);
        // Accounts that have an openId hide the email row.
        if (!TextUtils.isEmpty(userInfo.getOpenId()))
            rlEmail.setVisibility(View.GONE);

        nickView = MyInfoView_.build(this);
        nickView.setInputViews(R.string.setting_nick, userInfo.getNickName());
        rlNick.addView(nickView);

        ageView = MyInfoView_.build(this);
        ageView.setInputViews(R.string.age, userInfo.getAge());
        rlAge.addView(ageView);

        countryView = MyInfoView_.build(this);
        // The stored country goes through CountryUtils.convert for display, and onDateSet passes
        // the picked text through the same method before storing it.
        countryView.setViews(R.string.country, CountryUtils.convert(userInfo.getCountry()), true);
        rlCountry.addView(countryView);

        dueDateView = MyInfoView_.build(this);
        isDueDateMode = true;
        dueDateView.setViews(R.string.due_dates, userInfo.getExpectedDate(), true);
        rlPregnancyDate.addView(dueDateView);
    }

    private void uploadHead(String imgurl) {
        UploadRequest request = new UploadRequest(context, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                KLog.a("================uploadHead " + result);
                // The response is parsed as JSON into UpImgInfo, and only the first entry's url
                // becomes the avatar. A null result or an empty data list leaves the profile as it
                // was.
                if (result != null) {
                    String string = (String) result;
                    Gson gson = new Gson();
                    UpImgInfo info = gson.fromJson(string, UpImgInfo.class);
                    if (info != null) {
                        if (info.data.size() > 0) {
                            userInfo.setUserImg(info.data.get(0).url);
                            // The avatar is redrawn before the save; MyInfoActivity_ moves
                            // refreshHeadImage onto the UI thread.
                            refreshHeadImage();
                            saveUserInfo();
                        }

                    }
                }
            }
        });
        // Multipart fields: the local image file and the user id.
        request.getParams().put("file", new File(imgurl));
        request.getParams().put("userId", userInfo.getId());
        request.post("http://api.example/anglesound/user/uploadHeadPortrait");
    }

    private void saveUserInfo() {
        // The callback ignores result, so whenever it fires the shared copy is replaced and the
        // update action is broadcast.
        UserApi.updateUserInfo(userInfo, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                ActivityCollector.getInstance().setUserInfo(userInfo);
                sendBroadcast(new Intent("fetalrecordactivity.update_userimg"));

            }
        });
    }

    void onHeadClick() {
        if (photoDialog == null)
            photoDialog = new HeadPickerDialog(this);
        photoDialog.showAt(topLayout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 666 is handled. Its Intent carries a local image path in the
        // resultName extra, which is uploaded; missing data, extras or name do nothing.
        switch (requestCode) {
            case 666:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String filename = bundle.getString("resultName");
                        if (filename != null) {
                            KLog.d(filename);
                            uploadHead(filename);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    void onCountryClick() {
        // With no country list the click does nothing.
        if (countries == null || countries.size() == 0)
            return;
        if (pickerDialog == null)
            pickerDialog = new DatePickerDialog(this, this);

        // Type 12 routes the pick to the country branch of onDateSet, and the shown country is
        // passed along with the list.
        pickerDialog.setDateType(12);
        pickerDialog.setStyle(DatePickerDialog.STYLE_LIST);

        pickerDialog.setItems(countries, countryView.getData());
        pickerDialog.showAt(topLayout);
    }

    /**
     * This dialog instance is shared with the country picker. The setDateType call before showAt decides
     * which onDateSet branch handles the pick.
     */
    void onDueDateClick() {
        if (pickerDialog == null)
            pickerDialog = new DatePickerDialog(this, this);

        // The country pick leaves the list style set.
        pickerDialog.setStyle(0);
        // 24192000000 ms = 280 days
        if (isDueDateMode) {
            // In due-date mode the range is bounded by now and now plus 280 days.
            pickerDialog.setDateType(14);
            long dueDate = System.currentTimeMillis() + 24192000000L;
            pickerDialog.setDateRange(dueDateView.getData(), 105, System.currentTimeMillis(), dueDate);
        } else {
            // Otherwise the range covers the 280 days up to now.
            pickerDialog.setDateType(15);
            long currentDate = System.currentTimeMillis() - 24192000000L;
            pickerDialog.setDateRange(dueDateView.getData(), 105, currentDate, System.currentTimeMillis());
        }
        pickerDialog.showAt(topLayout);
    }

    @Override
    public boolean listenKeyboard() {
        return true;
    }

    @Override
    public void onKeyboardStateChanged(boolean isOpen) {
        KLog.a("----------------键盘" + isOpen);
        // Edits are saved only when the keyboard closes. Nickname and age are read from the input
        // fields at that point, and an empty age is stored as 0: "" gives 0 and "28" gives 28.
        if (isOpen) {
            nickView.etInput.setCursorVisible(true);
        } else {
            nickView.etInput.setCursorVisible(false);
            String nickName = nickView.etInput.getText().toString();
            String age = ageView.etInput.getText().toString();
            userInfo.setNickName(nickName);
            userInfo.setAge(TextUtils.isEmpty(age) ? 0 : Integer.parseInt(age));
            saveUserInfo();
        }
    }

    @Override
    public void onDateSet(String date, int type) {
        KLog.d(date);
        // type is the value last set with setDateType before showAt, so it tells which picker
        // produced the date.
        switch (type) {
            case 12:
                countryView.setData(date);
                userInfo.setCountry(CountryUtils.convert(date));
                break;
            case 15:
                dueDateView.setData(date);
                // Type 15 takes a picked start date and stores the date 280 days later as the due
                // date.
                String dueDate0 = DateUtils.addDays(date, 280);
                KLog.d(dueDate0);
                userInfo.setExpectedDate(dueDate0);
                break;
            case 14:
                dueDateView.setData(date);
                // Type 14 stores the pick itself as the due date.
                userInfo.setExpectedDate(date);
                String dueDate = DateUtils.addDays(date, -280);
                KLog.d(dueDate);
                break;
        }
        // Every type, including one not listed, saves and closes the shared dialog.
        saveUserInfo();
        pickerDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back closes the avatar dialog first, then the picker, and leaves the screen only when
        // neither is showing.
        if (photoDialog != null && photoDialog.isShowing()) {
            photoDialog.dismiss();
        } else if (pickerDialog != null && pickerDialog.isShowing()) {
            pickerDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    void refreshHeadImage() {
        // Loads the avatar URL into the row's image view and shows the default head until the
        // image arrives.
        Glide.with(context).load(userInfo.getUserImg()).placeholder(R.mipmap.pic_defaulthead_b).into(headView.ivAvatar);
    }
}
