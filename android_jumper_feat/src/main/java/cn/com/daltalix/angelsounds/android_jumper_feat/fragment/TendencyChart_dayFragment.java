/*
 * Shows one day of heart-rate and movement data as two line charts with a tappable date. After the
 * views are bound, init builds the chart views, writes today's date into dateText and calls
 * loadData. When a user is logged in, loadData sends the user id and that date to chartService.
 * DayDataListener checks the reply and hands the day records to updateCharts. Picking a date
 * through DatePickerListener rewrites dateText and calls loadData again, so dateText is the only
 * source of the queried date.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.Reserved;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.TextPayload;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MyApplication_;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.HateRateDayInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.ApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.DayLineView;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.FetalMoveDayLineView;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Calendar;

public class TendencyChart_dayFragment extends Fragment {

    RelativeLayout heartChartLayout;
    RelativeLayout movementChartLayout;
    RelativeLayout heartContainer;
    RelativeLayout movementContainer;
    TextView dateText;
    HorizontalScrollView scrollView;
    ApiService chartService;
    private DayLineView heartDayView;
    private FetalMoveDayLineView movementDayView;
    /**
     * Holds the records from the last successful reply; DayDataListener replaces the whole list
     * each time.
     */
    private ArrayList<HateRateDayInfo> dayInfos = new ArrayList<HateRateDayInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tendency_chart_day, container, false);
        return view;
    }

    /**
     * 初始化表格
     */
    void init() {
        // Order matters: createCharts fills dateText before loadData reads it, and it creates the
        // views that updateCharts writes to.
        createCharts();
        loadData();
    }

    /**
     * 加载数据
     */
    void loadData() {
        // With no logged-in user, no request goes out and the charts keep their current data.
        if (MyApplication_.getInstance().isLoggedIn()) {
            chartService.getHeartRateDayByDate(MyApplication_.getInstance().getUserInfo().id + "", AppUtil.toIsoDate(dateText.getText() + ""),
                    new DayDataListener<Result<HateRateDayInfo>>());
        }
    }

    /**
     * 更新表格数据
     */
    void updateCharts(ArrayList<HateRateDayInfo> infos) {
        // If the chart views are not created yet, the resulting exception is printed and the
        // update is skipped.
        try {
            heartDayView.setDayInfos(infos);
            movementDayView.setDayInfos(infos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示日期picker
     */
    void showDatePicker() {
        // The picker always opens at today's date, not at the date currently shown in dateText.
        if (MyApplication_.getInstance().isLoggedIn()) {
            Calendar c = Calendar.getInstance();
            DatePickerDialog picker = new DatePickerDialog(
                    getActivity(), new DatePickerListener(),
                    c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DATE));
            picker.setCancelable(true);
            picker.setCanceledOnTouchOutside(true);
            picker.show();
        } else {
            MyApplication_.getInstance().showToast(R.string.login_no_login);
        }
    }

    /**
     * 生成Linear图表界面
     */
    private void createCharts() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. Month index 2 and day 5 give "03/05/" and then
        // the year, the form onDateSet writes and loadData reads.
        dateText.setText(String.format("%02d/%02d/%d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE), c.get(Calendar.YEAR)));

        heartChartLayout.removeAllViews();
        // heartDayView and movementDayView are kept in fields because updateCharts feeds them
        // data. The two views built with the extra true argument are added to the containers and
        // not kept.
        heartDayView = new DayLineView(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        heartChartLayout.addView(heartDayView, layoutParams);

        DayLineView markLineView = new DayLineView(getActivity(), true);
        heartContainer.addView(markLineView, layoutParams);

        movementDayView = new FetalMoveDayLineView(getActivity());
        RelativeLayout.LayoutParams layoutParamMoves = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        movementChartLayout.addView(movementDayView, layoutParamMoves);

        FetalMoveDayLineView markMoveView = new FetalMoveDayLineView(getActivity(), true);
        movementContainer.addView(markMoveView, layoutParamMoves);
    }

    /**
     * 按日查询数据回调
     */
    class DayDataListener<T> implements Response.Listener<T> {
        boolean initialized = false;

        public DayDataListener() {}

        @Override
        public void onResponse(T response) {
            // Unchecked cast: the request must be made with a Result<HateRateDayInfo> listener.
            Result<HateRateDayInfo> result = (Result<HateRateDayInfo>) response;
            // Checks run in order. A null result posts the no-response text on the event bus, null
            // data posts msgbox, and empty data posts and toasts msgbox. Only a non-empty reply
            // with msg equal to 1 posts Reserved and redraws; any other msg value does nothing.
            if (AppUtil.isResultNull(result)) {
                MyApplication_.getInstance().eventBus.post(new TextPayload(MyApplication_.getInstance().getResources().getString(R.string.bus_no_response)));
            } else if (AppUtil.isResultDataNull(result)) {
                MyApplication_.getInstance().eventBus.post(new TextPayload(result.msgbox));
            } else if (AppUtil.isResultDataEmpty(result)) {
                MyApplication_.getInstance().eventBus.post(new TextPayload(result.msgbox));
                MyApplication_.getInstance().showToast(result.msgbox);
            } else {
                if (result.msg == 1) {//正确
                    MyApplication_.getInstance().eventBus.post(new Reserved());
                    dayInfos = result.data;
                    updateCharts(dayInfos);
                }
            }
        }
    }

    /**
     * 日期选择监听
     */
    class DatePickerListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Later matching branches overwrite earlier ones, so the text always ends as
            // MM/DD/YYYY. Month index 2 with day 5 passes the first three tests and ends at the
            // third as 03/05/year. Month index 11 with day 5 matches only the second, giving
            // 12/05/year.
            if (monthOfYear + 1 < 10) {
                dateText.setText("0" + (monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
            }
            if (dayOfMonth < 10) {
                dateText.setText((monthOfYear + 1) + "/0" + dayOfMonth + "/" + year);
            }
            if (monthOfYear + 1 < 10 && dayOfMonth < 10) {
                dateText.setText("0" + (monthOfYear + 1) + "/0" + dayOfMonth + "/" + year);
            }
            if (monthOfYear + 1 >= 10 && dayOfMonth >= 10) {
                dateText.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
            }
            // Reloads using the date just written, since loadData reads dateText rather than the
            // picker arguments.
            loadData();
        }

    }


}
