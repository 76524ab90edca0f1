/*
 * Lets the user pick an expected date on a date picker and sends it to the server. The picker
 * starts at the stored expected_confinement when a user is logged in and has one, otherwise at
 * today, and each change rewrites the text field as MM/DD/YYYY. The top-right button checks the
 * date in the field against the allowed range and then calls submitExpectedDate, which sends the
 * picker's date as YYYY-MM-DD through confinementService. The reply reaches handleResult, which
 * stores the returned user and closes the screen. The views and confinementService must be set
 * before initViews runs.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.TopBaseActivity;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.UserInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.ApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.DateUtil;

import java.util.Calendar;

import net.simonvt.datepicker.DatePicker;

public class SettingPreproductionPeriodActivity extends TopBaseActivity {
    /**
     * Assigned by the subclass in onViewChanged before initViews runs; the picker holds the date,
     * and the text field shows it and is what the range check parses.
     */
    DatePicker datePicker;
    EditText dateEdit;

    /**
     * Assigned by the subclass before super.onCreate, so it is set before any view callback.
     */
    ApiService confinementService;

    void initViews() {
        if(Build.VERSION.SDK_INT >= 19){
            AppUtil.setTranslucentStatusBar(true, this);
        }
        setBackButton();
        setTitleText(R.string.settingpreproduction_title);
        
        Calendar cal = Calendar.getInstance();
        // The login check comes first, so getUserInfo is read only for a logged-in user; an empty
        // stored value keeps today's date.
        if(MyApplication_.getInstance().isLoggedIn() && !TextUtils.isEmpty(MyApplication_.getInstance().getUserInfo().expected_confinement)){
            cal = DateUtil.parseCalendar(MyApplication_.getInstance().getUserInfo().expected_confinement);
        }
        // Calendar.MONTH is zero-based, and formatDate adds one to getMonth, so the picker takes
        // and returns the same zero-based month.
        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                updateDateDisplay();
            }
        });

        // Fills the field for the starting date before the user makes any change.
        updateDateDisplay();
        setRightButton(R.drawable.selector_top_ok, new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The expected date must lie between today and 280 days from today
                if (DateUtil.parseTimeMillis(dateEdit.getText().toString())<DateUtil.now())
                {
                    MyApplication_.getInstance().showToast(R.string.settingpreproduction_tip1);
                }
                else  if (DateUtil.parseTimeMillis(dateEdit.getText().toString())> DateUtil.dateAfterDays(280))
                {
                    MyApplication_.getInstance().showToast(R.string.settingpreproduction_tip2);
                }
                else
                {
                    submitExpectedDate();
                }

                }
        });
    }

    /**
     * Nothing is returned to act on here; the screen closes only when handleResult later sees msg
     * 1.
     */
    void submitExpectedDate(){
        confinementService.updateUserFeature(MyApplication_.getInstance().getUserInfo().id + "", formatDate());
    }

    /**
     * Builds YYYY-MM-DD from the picker and zero-pads month and day. For example, month index 2
     * becomes 3 and is padded to 03, and day 5 becomes 05, giving year-03-05.
     */
    String formatDate(){
        StringBuilder sb = new StringBuilder();
        sb.append(datePicker.getYear()).append("-");
        int month = datePicker.getMonth() + 1;
        if(month < 10){
            sb.append(0).append(month).append("-");
        } else {
            sb.append(month).append("-");
        }
        int day = datePicker.getDayOfMonth();
        if(day < 10) {
            sb.append(0).append(day);
        } else {
            sb.append(day);
        }
        return sb.toString();
    }

    /**
     * Uses the same padding as formatDate but in MM/DD/YYYY order with slashes; month index 11 and
     * day 9 give 12/09/ followed by the year. The range check reads this text, not the picker.
     */
    void updateDateDisplay(){
        StringBuilder sb = new StringBuilder();
        int month = datePicker.getMonth() + 1;
        if(month < 10){
            sb.append(0).append(month).append("/");
        } else {
            sb.append(month).append("/");
        }
        int day = datePicker.getDayOfMonth();
        if(day < 10) {
            sb.append(0).append(day).append("/");
        } else {
            sb.append(day).append("/");
        }
        sb.append(datePicker.getYear());
        dateEdit.setText(sb.toString());
    }

    @Override
    public void handleResult(Result<?> result) {
        // Only msg 1 counts as success; any other value leaves the screen open and shows nothing.
        if (result.msg == 1){
            // The first data element is stored as the logged-in user; the cast expects the reply
            // to hold a UserInfo.
            MyApplication_.getInstance().login((UserInfo) result.data.get(0));
            sendBroadcast(new Intent("com.example.android_jumper_feat"));
            sendBroadcast(new Intent("com.daltalix.expected"));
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
