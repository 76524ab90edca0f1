/*
 * Builds seven ItemMoreView rows from the fixed TITLES table and three values set from outside:
 * whether a user is logged in, the due date text and the push switch. Each setter stores its value
 * and calls notifyDataSetChanged, so the list redraws with it. Every row gets the same checked
 * listener, attached only after the shown state is set.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.ItemMoreView;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.ItemMoreView_;

/**
 * Settings rows in SettingFragment's order: 0 profile (or log in), 1 due date, 2 messages with the
 * push switch, 3 about, 4 version check, 5 feedback, 6 language.
 */
public class MoreAdapter extends BaseAdapter {

    /**
     * Indexed by position, so its order must match SettingFragment's row order. While no user is
     * logged in, position 0's title is replaced by login_title.
     */
    private static final int[] TITLES = {R.string.setting_title, R.string.settingpreproduction_title,
            R.string.title_4, R.string.about_title, R.string.version_check, R.string.feedback_title,
            R.string.language_title};
    /** The tag SettingFragment's checked listener knows the push switch by. */
    private static final int PUSH_TAG = 4;

    private final Context context;
    private final CompoundButton.OnCheckedChangeListener checkedListener;
    private boolean loggedIn;
    private String dueDate;
    private boolean pushOn;

    public MoreAdapter(Context context, CompoundButton.OnCheckedChangeListener checkedListener) {
        this.context = context;
        this.checkedListener = checkedListener;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        notifyDataSetChanged();
    }

    public void setSetting(String dueDate) {
        this.dueDate = dueDate;
        notifyDataSetChanged();
    }

    public void setOthersChecked(boolean pushOn) {
        this.pushOn = pushOn;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the title's string resource id, boxed, not the text.
        return TITLES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemMoreView row = convertView == null ? ItemMoreView_.build(context) : (ItemMoreView) convertView;
        int title = position == 0 && !loggedIn ? R.string.login_title : TITLES[position];
        // A recycled row must have every field reset: the top text is cleared, and the second
        // title becomes "" on rows other than 1 or while dueDate is null.
        row.setTitleTopText(false, null);
        row.setTitleIcon(null, context.getString(title));
        row.setSecondTitle(position == 1 && dueDate != null ? dueDate : "");
        // Only a user's tap reaches the listener, not the state shown here.
        row.setCheckBoxChangeListener(null);
        // The first argument is true only for position 2, the messages row, and the switch shows
        // pushOn.
        row.setCheckBoxState(position == 2, pushOn);
        row.getCheckBox().setTag(PUSH_TAG);
        row.setCheckBoxChangeListener(checkedListener);
        return row;
    }
}
