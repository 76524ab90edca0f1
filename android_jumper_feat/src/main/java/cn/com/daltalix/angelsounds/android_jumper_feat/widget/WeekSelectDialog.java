/*
 * State flows through fields. The constructor stores the title, the starting week and the width.
 * onCreate builds the labels into weeks, binds them to a single-choice list and checks the
 * starting row. onClick later reads the checked row back out of weeks.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.adapter.WeekAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-width bottom dialog listing weeks 1–40, opened on the current week. Confirm hands the
 * checked week's label to the listener; cancel only closes.
 */
public class WeekSelectDialog extends Dialog implements View.OnClickListener {

    ListView listView;
    TextView cancelView;
    TextView sureView;
    WeekAdapter adapter;
    List<String> weeks;

    private WeekSelectListener listener;

    Context context;
    private String currentWeek;
    private int screenWidth;
    private String title;

    public WeekSelectDialog(Context context, WeekSelectListener listener, String currentWeek, int screenWidth,
                            int screenHeight, String title) {
        super(context, R.style.myDialogAnimation);
        this.context = context;
        this.listener = listener;
        this.currentWeek = currentWeek;
        this.screenWidth = screenWidth;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_week);
        setupWindow();
        listView = (ListView) findViewById(R.id.choose_week);
        cancelView = (TextView) findViewById(R.id.week_cancel);
        sureView = (TextView) findViewById(R.id.week_sure);
        ((TextView) findViewById(R.id.week_title)).setText(title);

        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);

        // buildWeekList also stores the list in weeks. The indexOf below and onClick both read
        // that field, so it must run first.
        adapter = new WeekAdapter(buildWeekList(), getContext());
        listView.setAdapter(adapter);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // Needs an exact label match, suffix included. For example, week 12's label gives index
        // 11. A currentWeek not in the list gives -1 and falls back to row 0, week 1.
        int current = Math.max(0, weeks.indexOf(currentWeek));
        listView.setItemChecked(current, true);
        listView.setSelection(current);
    }

    public List<String> buildWeekList() {
        weeks = new ArrayList<String>();
        for (int i = 1; i <= 40; i++) {
            // Each label is the week number followed by the chart_week string, for example "12"
            // plus that text.
            weeks.add("" + i + "" + getContext().getString(R.string.chart_week));
        }
        return weeks;
    }

    public void setupWindow() {
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Full screen width, anchored at the bottom.
        p.width = screenWidth;
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.week_sure) {
            // onCreate checks a row before any button can be tapped, so the checked position
            // indexes into weeks.
            listener.onSelect(weeks.get(listView.getCheckedItemPosition()));
        }
        dismiss();
    }

    public interface WeekSelectListener {
        void onSelect(String week);
    }
}
