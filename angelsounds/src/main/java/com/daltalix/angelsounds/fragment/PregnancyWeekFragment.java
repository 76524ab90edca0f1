/*
 * Shows a horizontal, day-by-day pregnancy calendar and the details of the week the user picks.
 * Once the views are bound, initViews calls showPregnantCalendar. That method builds one label per
 * day, starting 280 days before the due date, and hands the labels to the date selector; if the
 * selector has no width yet, it first waits for the container's layout. Picking a day calls
 * loadWeekInfo, which asks UserApi for that day's week only when it differs from currentWeek, and
 * showWeekInfo then fills the texts and the image. The today icon appears when the selection
 * leaves today's index, and scrollToSelected returns the selection to today.
 */
package com.daltalix.angelsounds.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.callback.ResultCallback;
import com.daltalix.angelsounds.manager.ActivityCollector;
import com.daltalix.angelsounds.manager.UserApi;
import com.daltalix.angelsounds.util.DensityUtil;
import com.daltalix.angelsounds.modle.PregnancyWeekInfo;
import com.daltalix.angelsounds.view.home.HorizontalDateSelecterView;
import com.socks.library.KLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 首页孕周
 */
public class PregnancyWeekFragment extends Fragment {

    /**
     * The view fields below are assigned from the layout before initViews runs and are set to null
     * again when the view is destroyed.
     */
    ImageView todayIcon;

    HorizontalDateSelecterView dateSelecter;// 自定义横向滚动控件

    RelativeLayout dateContainer;

    LinearLayout llTop;

    TextView textViewWeight, textViewWidth, textViewData;

    TextView text_content1;

    ImageView userphoto;

    /**
     * Entry i holds the yyyy-MM-dd string for the same day as label i given to the selector.
     */
    private ArrayList<String> dates; // 孕期内的日期数组，方便今日和日期点击切换使用

    /**
     * Today's index in the calendar, or -1 when today falls outside it; onSelected compares each
     * selection against it to show or hide the today icon.
     */
    private int selectedIndex;

    private int currentWeek;// 当前获取的是第几周的，从0开始

    void initViews() {
        // Starting at -1 makes the first loadWeekInfo call differ from it, so the first selection
        // always sends a request.
        currentWeek = -1;

        // 使TextView可滑动
        text_content1.setMovementMethod(ScrollingMovementMethod.getInstance());

        showPregnantCalendar(); // 展示日历视图
    }

    /**
     * 根据日期以及周信息绘制孕期日历
     */
    @SuppressLint("SimpleDateFormat")
    public void showPregnantCalendar() {

        KLog.d("获取日历信息获取日历信息获取日历信息");
        // The list is reused across calls and cleared first, so a second call does not append a
        // second run of days.
        if (dates == null) {
            dates = new ArrayList<String>();
        } else {
            dates.clear();
        }

        // date内存放天的信息， calendarInfo存放周的信息
        final List<String> calendarInfo = new ArrayList<String>();

        // 预产期
        Calendar endCa = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");

        // If the due date is empty or fails to parse, endCa keeps the current time, so the window
        // starts 280 days before today.
        if (!TextUtils.isEmpty(ActivityCollector.getInstance().getUserInfo().getExpectedDate())) {
            KLog.a("userInfo.expected_confinement is not null");
            try {
                endCa.setTime(sdf.parse(ActivityCollector.getInstance().getUserInfo()
                        .getExpectedDate()));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        endCa.add(Calendar.DAY_OF_MONTH, -280);// 从预产期回推280天

        final Calendar calendar = Calendar.getInstance();  // 当前时间

        int currentPosition = -1;// 当前时间在数组中的位置，从0开始
        // Builds 302 entries from the start day: entry 0 gets the pregnancy_non_ label, entry i
        // gets the formatted label for day i, and dates gets the matching date string; with the
        // due date 100 days ahead, today is day 180 and currentPosition becomes 180.
        for (int i = 0; i < 302; i++) {
            if (i == 0) {
                calendarInfo.add(getString(R.string.pregnancy_non_));
            } else {
                calendarInfo.add(DensityUtil.formatPregnancyDays(i));
            }

            dates.add(sdf.format(endCa.getTime()));
            // Both sides go through the same yyyy-MM-dd formatter, so only the day is compared and
            // the time of day is ignored.
            if (sdf.format(endCa.getTime()).equalsIgnoreCase(
                    sdf.format(calendar.getTime()))) {

                currentPosition = i;
            }
            endCa.add(Calendar.DAY_OF_MONTH, 1);
        }

        if (dates.size() <= 0) { // 没有添加数据添加一项
            KLog.d("只添加了：" + sdf.format(calendar.getTime()));
            dates.add(sdf.format(calendar.getTime()));
            calendarInfo.add(format.format(calendar.getTime()));
        }

        // Copied to a final local so the layout listener below can read it.
        final int position = currentPosition;
        KLog.a(" will  showPregnantCalendar ......");

        // Without a measured width, setup waits for a one-shot layout listener that removes itself
        // first, so it runs once, and passes the container width before setupDateSelecter.
        if (dateSelecter == null || dateSelecter.getContainerWidth() == 0) {
            ViewTreeObserver vto = dateContainer.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    KLog.d("计算容器宽高：" + dateContainer.getWidth() + "--" + dateContainer.getHeight());
                    dateContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    dateSelecter.setContainerWidth(dateContainer.getWidth());//测量完成后赋值
                    setupDateSelecter(calendarInfo, position);
                }
            });
        } else {
            setupDateSelecter(calendarInfo, position);
        }

    }

    /**
     * Selects today, or the last entry when today is outside the window, and the icon starts
     * hidden either way; each later selection loads its week and hides the icon on today's index
     * or shows it elsewhere, but only when today lies in the window.
     */
    private void setupDateSelecter(List<String> calendarInfo, int position) {
        selectedIndex = position;
        if (selectedIndex < 0) {
            dateSelecter.setDatas(calendarInfo, calendarInfo.size() - 1);
            todayIcon.setVisibility(View.GONE);
        } else {
            dateSelecter.setDatas(calendarInfo, selectedIndex);
            todayIcon.setVisibility(View.GONE);
        }
        dateSelecter.setVisibility(View.VISIBLE);

        dateSelecter.setCallBack(new HorizontalDateSelecterView.OnDateSelectListener() {

            @Override
            public void onSelected(int position) {
                KLog.d("选择了位置position:" + position);

                loadWeekInfo(position);//加载孕期详情

                if (selectedIndex == position) {
                    if (todayIcon.getVisibility() != View.GONE) {
                        todayIcon.setVisibility(View.GONE);
                    }
                } else if (selectedIndex >= 0 && todayIcon.getVisibility() == View.GONE) {
                    todayIcon.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /*
    请求的时候应该是周
     */
    private void loadWeekInfo(int position) {
        // 计算周数
        int week = position / 7;
        // Days map to weeks by integer division, so positions 0 to 6 are week 0 and position 20 is
        // week 2; choosing another day of the same week sends no request.
        if (week != currentWeek) { // 如果有变化就请求新的
            UserApi.getPregnancyWeekInfo(false, week,
                    new ResultCallback() {
                        @Override
                        public void onResult(Object o) {
                            // A null result leaves the previous week on screen and currentWeek
                            // unchanged; an answer after the view is gone is dropped.
                            if (o != null && getView() != null) {
                                PregnancyWeekInfo result = (PregnancyWeekInfo) o;
                                // Stores the week the reply reports, which later selections are
                                // compared against.
                                currentWeek = result.week;

                                showWeekInfo(result);
                            }
                        }
                    });
        }
    }

    private void showWeekInfo(PregnancyWeekInfo result) {
        if (result != null) {
            textViewWeight.setText(getString(R.string.week_baby_change_text1, result.babyWeight));
            textViewWidth.setText(getString(R.string.week_baby_change_text2, result.babyLength));
            // Shows bothNeck with a "cm" suffix, or "0cm" when the reply has none.
            String str = "0cm";
            if (result.bothNeck != null) {
                str = result.bothNeck + "cm";
            }
            textViewData.setText(str);
            text_content1.setText(result.content);


            String imageUrl = result.imgUrl;
            KLog.d("imageUrl: " + imageUrl);

            // Glide.with on this fragment ties the image load to the fragment's lifecycle.
            Glide.with(PregnancyWeekFragment.this)
                    .load(imageUrl)
                    .into(userphoto);
        }
    }

    /**
     * Scrolls the selector back to today's index over a duration of 500, then hides the icon
     * because the selection is today again.
     */
    void scrollToSelected() {
        dateSelecter.scrollToItemWithDuration(selectedIndex, 500f);
        todayIcon.setVisibility(View.GONE);
    }
}
