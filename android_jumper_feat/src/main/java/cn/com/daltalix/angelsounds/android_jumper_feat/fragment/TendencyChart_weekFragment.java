/*
 * Shows heart-rate and movement charts for one week or a range of weeks chosen in two
 * WeekSelectDialogs. init builds the chart views and sets both week labels to the chart_no string,
 * which the listeners treat as "not chosen". Picking a week stores its label and parses the
 * leading number into startWeek or endWeek. It then switches the charts between one-week and range
 * mode and requests either one week or the start-to-end range from chartService. WeekDataListener
 * validates the reply and passes the records to updateCharts. The labels and the two ints are the
 * shared state every listener reads.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.Reserved;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.TextPayload;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MyApplication_;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.HateRateWeekInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.ApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.FetalMoveWeekLineView;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.WeekLineView;
import cn.com.daltalix.angelsounds.android_jumper_feat.widget.WeekSelectDialog;
import com.android.volley.Response;

import java.util.ArrayList;

public class TendencyChart_weekFragment extends Fragment {

    RelativeLayout heartChartLayout;
    RelativeLayout movementChartLayout;
    RelativeLayout heartContainer;
    RelativeLayout movementContainer;
    TextView startWeekText;
    TextView endWeekText;
    ApiService chartService;
    /**
     * Parsed from the selected label; stays 0 until a label of length 6 or 7 is chosen.
     */
    int startWeek;
    int endWeek;
    private WeekLineView heartWeekView;
    private FetalMoveWeekLineView movementWeekView;
    private ArrayList<HateRateWeekInfo> weekInfos = new ArrayList<HateRateWeekInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tendency_chart_week, container, false);
        return view;
    }

    /**
     * 初始化表格
     */
    void init() {
        createCharts();
        // The chart_no text is the marker the select listeners compare against to tell that a side
        // has no week yet.
        startWeekText.setText(R.string.chart_no);
        endWeekText.setText(R.string.chart_no);
    }

    /**
     * 加载数据开始和结束所有数据
     */
    void loadData() {
        // Requests the whole startWeek to endWeek range for the current user. There is no login
        // check here; the dialogs that lead to this call open only for a logged-in user.
        chartService.getHeartRateWeekRange(MyApplication_.getInstance().getUserInfo().id + "", startWeek, endWeek,
                new WeekDataListener<Result<HateRateWeekInfo>>());
    }

    /**
     * 加载开始周的数据
     */
    void loadStartWeek() {
        // Single-week request for startWeek, used when no distinct end week is set.
        chartService.getHeartRateWeek(MyApplication_.getInstance().getUserInfo().id + "", startWeek,
                new WeekDataListener<Result<HateRateWeekInfo>>());
    }

    /**
     * 加载结束周的数据
     */
    void loadEndWeek() {
        // Single-week request for endWeek, used when no distinct start week is set.
        chartService.getHeartRateWeek(MyApplication_.getInstance().getUserInfo().id + "", endWeek,
                new WeekDataListener<Result<HateRateWeekInfo>>());
    }

    /**
     * 显示开始周选择框
     */
    void showStartWeekPicker() {
        if (MyApplication_.getInstance().isLoggedIn()) {
            openStartWeekDialog();
        } else {
            MyApplication_.getInstance().showToast(R.string.login_no_login);
        }
    }

    /**
     * 打开开始周选择框
     */
    private void openStartWeekDialog() {
        // The screen size is passed to WeekSelectDialog, and the current label, which may still be
        // the chart_no text, is passed as the initial week.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //屏幕宽度
        int screenWidth = dm.widthPixels;
        //屏幕高度高度
        int screenHeight = dm.heightPixels;
        String week = startWeekText.getText() + "";
        WeekSelectDialog dialog = new WeekSelectDialog(getActivity(), new StartWeekSelectListener(), week, screenWidth, screenHeight,
                getResources().getString(R.string.chart_week_select));
        Window window = dialog.getWindow();
        // Anchors the dialog window to the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogstyle); //添加动画
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 显示结束周选择框
     */
    void showEndWeekPicker() {
        if (MyApplication_.getInstance().isLoggedIn()) {
            openEndWeekDialog();
        } else {
            MyApplication_.getInstance().showToast(R.string.login_no_login);
        }
    }

    /**
     * 打开结束周选择框
     */
    private void openEndWeekDialog() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //屏幕宽度
        int screenWidth = dm.widthPixels;
        //屏幕高度高度
        int screenHeight = dm.heightPixels;
        // Same setup as openStartWeekDialog, but seeded with the end label and reporting to
        // EndWeekSelectListener.
        String week = endWeekText.getText() + "";
        WeekSelectDialog dialog = new WeekSelectDialog(getActivity(), new EndWeekSelectListener(), week, screenWidth, screenHeight,
                getResources().getString(R.string.chart_week_select));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogstyle); //添加动画
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 更新表格数据
     */
    void updateCharts(ArrayList<HateRateWeekInfo> infos) {
        // An exception here, such as views not yet created, is printed and the update is skipped.
        try {
            heartWeekView.setWeekInfos(infos);
            movementWeekView.setWeekInfos(infos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成Linear图表界面
     */
    private void createCharts() {
        heartChartLayout.removeAllViews();
        heartWeekView = new WeekLineView(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        heartChartLayout.addView(heartWeekView, layoutParams);

        WeekLineView markLineView = new WeekLineView(getActivity(), true);
        heartContainer.addView(markLineView, layoutParams);

        // Only the two data views are kept in fields for updateCharts; the views built with true
        // go into the containers without a reference.
        movementWeekView = new FetalMoveWeekLineView(getActivity());
        RelativeLayout.LayoutParams layoutParamMoves = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        movementChartLayout.addView(movementWeekView, layoutParamMoves);

        FetalMoveWeekLineView markMoveView = new FetalMoveWeekLineView(getActivity(), true);
        movementContainer.addView(markMoveView, layoutParamMoves);
    }

    /**
     * 按周查询数据回调
     */
    class WeekDataListener<T> implements Response.Listener<T> {
        boolean initialized = false;

        public WeekDataListener() {}

        @Override
        public void onResponse(T response) {
            // Unchecked cast: the listener must be created for Result<HateRateWeekInfo>.
            Result<HateRateWeekInfo> result = (Result<HateRateWeekInfo>) response;
            // The check order matches the day chart. A null result, null data or empty data each
            // post a message, and empty data also toasts. Only a reply with data and msg equal to
            // 1 stores the list, posts Reserved and redraws.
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
                    weekInfos = result.data;
                    System.out.println("==========" + weekInfos.size());
                    updateCharts(weekInfos);
                }
            }
        }
    }

    /**
     * 开始周选择监听
     */
    public class StartWeekSelectListener implements WeekSelectDialog.WeekSelectListener {

        @Override
        public void onSelect(String week) {
            startWeekText.setText(week);
            // The week number is the label's leading digits. A 6-character label uses one digit
            // and a 7-character label uses two, so a 7-character label starting with 12 gives 12.
            // Any other length leaves startWeek unchanged.
            if (week.length() == 6) {
                startWeek = Integer.parseInt(week.substring(0, 1));
            } else if (week.length() == 7) {
                startWeek = Integer.parseInt(week.substring(0, 2));
            }
            try {
                // One-week mode applies when the end label is still chart_no or equals the new
                // start label, and only startWeek is loaded. Otherwise both weeks are set and the
                // range is loaded.
                if (endWeekText.getText().equals(getResources().getString(R.string.chart_no)) || endWeekText.getText().equals(startWeekText.getText())) {
                    heartWeekView.setOneWeek(true);
                    movementWeekView.setOneWeek(true);
                    loadStartWeek();
                } else if (!endWeekText.getText().equals(getResources().getString(R.string.chart_no))) {
                    heartWeekView.setOneWeek(false);
                    movementWeekView.setOneWeek(false);
                    loadData();
                }
            } catch (Exception e) {
                // A failed load or chart call is only printed; the label stays updated.
                e.printStackTrace();
            }
        }

    }

    /**
     * 结束周选择监听
     */
    public class EndWeekSelectListener implements WeekSelectDialog.WeekSelectListener {

        @Override
        public void onSelect(String week) {
            endWeekText.setText(week);
            if (week.length() == 6) {
                endWeek = Integer.parseInt(week.substring(0, 1));
            } else if (week.length() == 7) {
                endWeek = Integer.parseInt(week.substring(0, 2));
            }
            try {
                // Range mode applies only when a start week is chosen and differs from the end.
                // For example, with the start still chart_no and an end week picked, only endWeek
                // is loaded.
                if (!startWeekText.getText().equals(getResources().getString(R.string.chart_no)) && !startWeekText.getText().equals(endWeekText.getText())) {
                    heartWeekView.setOneWeek(false);
                    movementWeekView.setOneWeek(false);
                    loadData();
                } else {
                    heartWeekView.setOneWeek(true);
                    movementWeekView.setOneWeek(true);
                    loadEndWeek();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
