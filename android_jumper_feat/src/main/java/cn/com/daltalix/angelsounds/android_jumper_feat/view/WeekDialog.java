package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.adapter.WeekAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-width bottom dialog listing weeks 1–40. Cancel and confirm are both forwarded to one
 * listener.
 */
public class WeekDialog extends Dialog implements View.OnClickListener {

    ListView listView;
    TextView cancelView;
    TextView sureView;
    WeekAdapter adapter;
    List<String> weeks;

    private OnWeekClickListener listener;

    Context context;

    public WeekDialog(Context context) {
        super(context, R.style.myDialogAnimation);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_week);
        setupWindow();
        listView = (ListView) findViewById(R.id.choose_week);
        cancelView = (TextView) findViewById(R.id.week_cancel);
        sureView = (TextView) findViewById(R.id.week_sure);

        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);

        // buildWeekList replaces the weeks field on each call, so the adapter and the field refer
        // to the same new list.
        adapter = new WeekAdapter(buildWeekList(), getContext());
        listView.setAdapter(adapter);
    }

    public List<String> buildWeekList() {
        weeks = new ArrayList<String>();
        // Builds 40 entries, so list position p is week p+1. Example: position 0 is week 1.
        for (int i = 1; i <= 40; i++) {
            weeks.add("" + i + "" + getContext().getString(R.string.chart_week));
        }
        return weeks;
    }

    public void setupWindow() {
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Full display width, anchored at the bottom.
        p.width = d.getWidth();
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);
    }

    @Override
    public void onClick(View view) {
        // The listener tells the two buttons apart by view id, week_cancel or week_sure.
        listener.onWeekAction(view);
    }

    public interface OnWeekClickListener {
        void onWeekAction(View view);
    }
}
