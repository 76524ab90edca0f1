/*
 * Year, month and day picker built on three WheelViews whose roles follow the language. Under
 * "zh_CN", wheels 1, 2 and 3 hold year, month and day with labels. Otherwise wheel 3 holds the
 * year, wheel 1 the month names and wheel 2 the day. configure must run first: it picks the
 * visible wheels from displayMode, parses the min and max dates, then fills the wheels from
 * curDate. Each slide runs clampDayWheels, and getDate reads the wheels back into a padded string.
 */
package com.daltalix.angelsounds.view.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.constant.MonthNames;
import com.daltalix.angelsounds.util.DateUtils;
import com.daltalix.angelsounds.util.LanguagePrefs;
import com.daltalix.angelsounds.view.wheel.WheelAdapter;
import com.daltalix.angelsounds.view.wheel.WheelView;
import com.socks.library.KLog;

import java.util.Arrays;
import java.util.List;

public class DateSelectView extends LinearLayout {

    WheelView mWheelView1;

    WheelView mWheelView2;

    WheelView mWheelView3;

    private String minDate;
    private String maxDate;

    /**
     * The year wheel offset: year = index + minYear. configure replaces all six bounds with values
     * parsed from its arguments.
     */
    private int minYear = 2010;
    private int maxYear = 2017;
    private int minMonth = 1;
    private int maxMonth = 12;
    private int minDay = 1;
    private int maxDay = 31;

    /**
     * Last read year, month and day indexes, stored by the setup methods and refreshed by
     * clampDayWheels.
     */
    private int firstIndex;
    private int secondIndex;
    private int thirdIndex;

    private String separator = "-";
    /**
     * 100 year, 101 month, 102 day, 103 year and month, 104 month and day, 105 all three; it
     * drives both wheel visibility in configure and the output of getDate.
     */
    private int displayMode = 105;
    private List<String> monthNames;

    public DateSelectView(Context context) {
        super(context);
    }

    /**
     * Example: for "2015-03-08", codePosition 0 with min 2010 gives 5, and codePosition 1 with min
     * 1 gives 2. A non-numeric field makes Integer.parseInt throw NumberFormatException.
     */
    private int parseField(String date, int codePosition, int min) {


        // Wheel index of the field: 0 if the field is missing, -1 if the date has no fields
        if (!TextUtils.isEmpty(date) && date.contains("-")) {
            String[] dates = date.split("-");
            if (dates.length > codePosition) {
                return Integer.parseInt(dates[codePosition]) - min;
            }
            return 0;

        }
        return -1;
    }

    /**
     * Snaps wheels back when the day does not exist in the chosen month or the date leaves the
     * bounds. Every test uses the values read at the start, so a snap made earlier in the call is
     * not seen by later tests.
     */
    private void clampDayWheels() {

        if (LanguagePrefs.getLanguage().equals("zh_CN")) {
            firstIndex = mWheelView1.getCurrentItem();
            secondIndex = mWheelView2.getCurrentItem();
            thirdIndex = mWheelView3.getCurrentItem();
        } else {
            firstIndex = mWheelView3.getCurrentItem();
            secondIndex = mWheelView1.getCurrentItem();
            thirdIndex = mWheelView2.getCurrentItem();
        }

        KLog.d("-----------slideP1: " + firstIndex);
        KLog.d("-----------slideP2: " + secondIndex);
        KLog.d("-----------slideP3: " + thirdIndex);

        // Month and day indexes are zero-based (index 0 is the 1st); the year adds minYear because
        // its adapter starts there.
        int year = firstIndex + minYear;
        int month = secondIndex + 1;
        int day = thirdIndex + 1;


        // April, June, September, November: day 31 moves to index 29, the 30th; day 30 also passes
        // the test and is set to the index it already has.
        if ((month == 4 || month == 6 || month == 9 || month == 11) && day > 29) {


            if (LanguagePrefs.getLanguage().equals("zh_CN")) {
                mWheelView3.setCurrentItemPostDelayed(29);
            } else {
                mWheelView2.setCurrentItemPostDelayed(29);
            }
        }

        // 2月
        if (month == 2) {
            // Gregorian rule: 2016 and 2000 are leap years, 1900 is not. A day above 28 goes to
            // index 28 (the 29th) in a leap year, otherwise to index 27.
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                // 闰年
                if (day > 28) {


                    if (LanguagePrefs.getLanguage().equals("zh_CN")) {
                        mWheelView3.setCurrentItemPostDelayed(28);
                    } else {
                        mWheelView2.setCurrentItemPostDelayed(28);
                    }
                }
            } else {
                // 非闰年
                if (day > 28) {

                    if (LanguagePrefs.getLanguage().equals("zh_CN")) {
                        mWheelView3.setCurrentItemPostDelayed(27);
                    } else {
                        mWheelView2.setCurrentItemPostDelayed(27);
                    }
                }
            }
        }


        // Example: with max 2017-06-15, a pick of 2017-08-20 sets the month wheel to index 5 and,
        // since 20 >= 15, the day wheel to index 14.
        if (year >= maxYear && month >= maxMonth) {

            KLog.d("-----------------setCurrentItem1: " + (maxMonth - 1));
            if (LanguagePrefs.getLanguage().equals("zh_CN")) {
                mWheelView2.setCurrentItemPostDelayed(maxMonth - 1);
            } else {
                mWheelView1.setCurrentItemPostDelayed(maxMonth - 1);
            }

            if (day >= maxDay) {

                KLog.d("-----------------setCurrentItem2: " + (maxDay - 1));
                if (LanguagePrefs.getLanguage().equals("zh_CN")) {
                    mWheelView3.setCurrentItemPostDelayed(maxDay - 1);
                } else {
                    mWheelView2.setCurrentItemPostDelayed(maxDay - 1);
                }
            }
        }


        KLog.d("----------------------------------");
        // Mirrors the upper bound: a year and month at or below the minimum set the month to
        // minMonth, and a day at or below minDay sets the day to minDay.
        if (year <= minYear && month <= minMonth) {

            KLog.d("-----------------setCurrentItem3: " + (minMonth - 1));
            if (LanguagePrefs.getLanguage().equals("zh_CN")) {
                mWheelView2.setCurrentItemPostDelayed(minMonth - 1);
            } else {
                mWheelView1.setCurrentItemPostDelayed(minMonth - 1);
            }

            if (day <= minDay) {

                KLog.d("-----------------setCurrentItem4: " + (minDay - 1));
                if (LanguagePrefs.getLanguage().equals("zh_CN")) {
                    mWheelView3.setCurrentItemPostDelayed(minDay - 1);
                } else {
                    mWheelView2.setCurrentItemPostDelayed(minDay - 1);
                }
            }
        }
    }


    /**
     * Reads fixed positions: year from characters 0–3, month from 5–6, day from 8–9, as in
     * "2010-01-01". A shorter string throws StringIndexOutOfBoundsException. This must run before
     * the wheels are filled, because minYear is the year offset.
     */
    private void parseMinMaxDates() {
        minYear = Integer.parseInt(minDate.substring(0, 4));
        maxYear = Integer.parseInt(maxDate.substring(0, 4));


        minMonth = Integer.parseInt(minDate.substring(5, 7));
        maxMonth = Integer.parseInt(maxDate.substring(5, 7));


        minDay = Integer.parseInt(minDate.substring(8, 10));
        maxDay = Integer.parseInt(maxDate.substring(8, 10));

        KLog.d("----minDate: " + minDate);
        KLog.d("----maxDate: " + maxDate);
    }

    // Called once the wheel views are bound.
    void setupListeners() {
        // All three wheels share one handler, so any slide rechecks the whole date whichever wheel
        // moved; index is not used.
        mWheelView1.setWheelSlideListener(new WheelView.OnWheelSlideListener() {
            @Override
            public void onWheelSlide(int index) {
                clampDayWheels();
            }
        });

        mWheelView2.setWheelSlideListener(new WheelView.OnWheelSlideListener() {
            @Override
            public void onWheelSlide(int index) {
                clampDayWheels();
            }
        });

        mWheelView3.setWheelSlideListener(new WheelView.OnWheelSlideListener() {
            @Override
            public void onWheelSlide(int index) {
                clampDayWheels();
            }
        });
    }

    /**
     * Non-Chinese layout: the year goes on wheel 3, the month on wheel 1 shown by name from
     * MonthNames.MONTHS, and the day on wheel 2. Each wheel gets its index before its adapter. The
     * day wheel always offers 1 to 31, and shorter months are corrected only by clampDayWheels
     * after a slide.
     */
    public void setDefaultDate(String curDate) {
        monthNames = Arrays.asList(MonthNames.MONTHS);
        mWheelView3.setTextSize(28, 20);
        mWheelView3.setCyclic(false);

        int firstP = parseField(curDate, 0, minYear);

        // Fall back to the current date when the field is missing or below the range
        if (firstP < 0) {
            // Example: a current year of 2016 with minYear 2010 gives index 6.
            firstP = Integer.parseInt(DateUtils.getCurrentYear()) - minYear;
        }

        firstIndex = firstP;

        mWheelView3.setCurrentItem(firstP);
        mWheelView3.setAdapter(new WheelAdapter(minYear, maxYear));

        mWheelView1.setTextSize(28, 20);
        mWheelView1.setCyclic(false);
        int secondP = parseField(curDate, 1, 1);

        // Fall back to the current date when the field is missing or below the range
        if (secondP < 0) {
            secondP = Integer.parseInt(DateUtils.getCurrentMonth()) - 1;
        }

        secondIndex = secondP;

        mWheelView1.setCurrentItem(secondP);
        mWheelView1.setAdapter(new WheelAdapter(monthNames));

        mWheelView2.setTextSize(28, 20);
        mWheelView2.setCyclic(false);

        int thirdP = parseField(curDate, 2, 1);


        // Fall back to the current date when the field is missing or below the range
        if (thirdP < 0) {
            thirdP = Integer.parseInt(DateUtils.getCurrentDay()) - 1;
        }

        thirdIndex = thirdP;

        mWheelView2.setCurrentItem(thirdP);
        mWheelView2.setAdapter(new WheelAdapter(1, 31));
    }


    /**
     * Hides every wheel, then shows the ones displayMode lists. It converts the bounds and parses
     * them before filling the wheels, since the fill uses minYear.
     */
    public void configure(String curDate, int displayMode, long minDate, long maxDate) {

        mWheelView1.setVisibility(View.GONE);
        mWheelView2.setVisibility(View.GONE);
        mWheelView3.setVisibility(View.GONE);
        this.displayMode = displayMode;

        // Visibility goes by field, on the wheel that holds it in the language branch below. An
        // unlisted mode leaves all three hidden.
        boolean zh = LanguagePrefs.getLanguage().equals("zh_CN");
        WheelView yearWheel = zh ? mWheelView1 : mWheelView3;
        WheelView monthWheel = zh ? mWheelView2 : mWheelView1;
        WheelView dayWheel = zh ? mWheelView3 : mWheelView2;
        switch (displayMode) {
            case 105:
                yearWheel.setVisibility(View.VISIBLE);
                monthWheel.setVisibility(View.VISIBLE);
                dayWheel.setVisibility(View.VISIBLE);
                break;
            case 103:
                yearWheel.setVisibility(View.VISIBLE);
                monthWheel.setVisibility(View.VISIBLE);
                break;
            case 104:
                monthWheel.setVisibility(View.VISIBLE);
                dayWheel.setVisibility(View.VISIBLE);
                break;
            case 100:
                yearWheel.setVisibility(View.VISIBLE);
                break;
            case 101:
                monthWheel.setVisibility(View.VISIBLE);
                break;
            case 102:
                dayWheel.setVisibility(View.VISIBLE);
                break;
        }

        // The longs pass through DateUtils.formatDate, whose output must match the positions
        // parseMinMaxDates reads.
        this.minDate = DateUtils.formatDate(minDate);
        this.maxDate = DateUtils.formatDate(maxDate);

        parseMinMaxDates();

        if (LanguagePrefs.getLanguage().equals("zh_CN")) {
            setupLabeledWheels(curDate);
        } else {
            setDefaultDate(curDate);
        }
    }

    /**
     * Chinese layout: wheels 1, 2 and 3 show year, month 1–12 and day 1–31 as numbers, labeled
     * from string resources. setSelContent receives today's year, month and day strings, not the
     * selected ones.
     */
    public void setupLabeledWheels(String curDate) {
        mWheelView1.setTextSize(28, 20);
        mWheelView1.setCyclic(false);
        int p1 = parseField(curDate, 0, minYear);

        // Fall back to the current date when the field is missing or below the range
        if (p1 < 0) {
            p1 = Integer.parseInt(DateUtils.getCurrentYear()) - minYear;
        }

        firstIndex = p1;

        mWheelView1.setCurrentItem(p1);
        mWheelView1.setSelContent(DateUtils.getCurrentYear());
        mWheelView1.setLabel(this.getContext().getString(R.string.year));
        mWheelView1.setAdapter(new WheelAdapter(minYear, maxYear));

        mWheelView2.setTextSize(28, 20);
        mWheelView2.setCyclic(false);
        int p2 = parseField(curDate, 1, 1);

        // Fall back to the current date when the field is missing or below the range
        if (p2 < 0) {
            p2 = Integer.parseInt(DateUtils.getCurrentMonth()) - 1;
        }

        secondIndex = p2;
        mWheelView2.setCurrentItem(p2);
        mWheelView2.setSelContent(DateUtils.getCurrentMonth());
        mWheelView2.setLabel(this.getContext().getString(R.string.month));
        mWheelView2.setAdapter(new WheelAdapter(1, 12));

        mWheelView3.setTextSize(28, 20);
        mWheelView3.setCyclic(false);
        int p3 = parseField(curDate, 2, 1);

        // Fall back to the current date when the field is missing or below the range
        if (p3 < 0) {
            p3 = Integer.parseInt(DateUtils.getCurrentDay()) - 1;
        }

        thirdIndex = p3;
        mWheelView3.setCurrentItem(p3);
        mWheelView3.setSelContent(DateUtils.getCurrentDay());
        mWheelView3.setLabel(this.getContext().getString(R.string.day));
        mWheelView3.setAdapter(new WheelAdapter(1, 31));
    }

    /**
     * Year is index + minYear; month and day are index + 1, padded to two digits. Example: indexes
     * 5, 2, 7 with minYear 2010 and separator "-" give "2015-03-08" in mode 105 and "03-08" in
     * mode 104. An unlisted mode returns "".
     */
    public String getDate() {
        String year = "", month = "", day = "";

        if (LanguagePrefs.getLanguage().equals("zh_CN")) {
            year += (mWheelView1.getCurrentItem() + minYear);
            if (mWheelView2.getCurrentItem() + 1 > 9) {
                month += (mWheelView2.getCurrentItem() + 1);
            } else {
                month += ("0" + (mWheelView2.getCurrentItem() + 1));
            }
            if (mWheelView3.getCurrentItem() + 1 > 9) {
                day += (mWheelView3.getCurrentItem() + 1);
            } else {

                day += ("0" + (mWheelView3.getCurrentItem() + 1));
            }
        } else {
            year += (mWheelView3.getCurrentItem() + minYear);

            if (mWheelView1.getCurrentItem() + 1 > 9) {
                month += (mWheelView1.getCurrentItem() + 1);
            } else {
                month += ("0" + (mWheelView1.getCurrentItem() + 1));
            }

            if (mWheelView2.getCurrentItem() + 1 > 9) {
                day += (mWheelView2.getCurrentItem() + 1);
            } else {

                day += ("0" + (mWheelView2.getCurrentItem() + 1));
            }
        }


        switch (displayMode) {
            case 100:
                return year;
            case 101:
                return month;
            case 102:
                return day;
            case 103:
                return year + separator + month;
            case 104:
                return month + separator + day;
            case 105:
                return year + separator + month + separator + day;
        }

        return "";
    }

    /**
     * Sets only the separator getDate puts between fields.
     */
    public void setLable(String lable) {
        this.separator = lable;
    }
}
