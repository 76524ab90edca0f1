/*
 * Fragment base that builds a title bar with a title, a menu or custom left button, a right button
 * and a content frame. It must sit inside a FragmentChangeActivity. onCreateView inflates the bar
 * and finds its views, and onViewCreated then puts any contentView set beforehand into the frame.
 * initSpinner builds a popup of two radio buttons that switches between adult and child mode,
 * saving the choice under the "fhrmodel" preference and updating the right button's icon. Showing
 * the popup is left to callers through the public spinnerPopup field.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.FragmentChangeActivity;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MyApplication_;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.SharedPrefsUtil;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;

/**
 * 包括 标题 左右图标 fragment
 */
public class TopBaseFragment extends Fragment {
    // 右按钮弹出的选择布局
    public View spinnerView;

    // 右按钮选择布局
    public PopupWindow spinnerPopup;

    protected RadioButton adultRadio;
    protected RadioButton childRadio;

    // 标题文字控件
    TextView titleView;
    // 左上方按钮控件
    ImageButton leftButton;
    // 右上方按钮控件
    public ImageButton rightButton;
    // 内容视图父容器
    FrameLayout container;

    /**
     * The host activity cast in onCreateView; its toggle is what the menu button calls.
     */
    public FragmentChangeActivity fragmentActivity;

    public View contentView;

    /**
     * Picks which radio starts checked in initSpinner and is updated on each choice; this class
     * does not read it back from the preference.
     */
    public boolean isAdultMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topbar_layout, container, false);
        // Throws a ClassCastException if the host is any other activity type.
        fragmentActivity = (FragmentChangeActivity) getActivity();
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses can set contentView before the view exists, and it is attached here once the
        // frame has been found.
        if (contentView != null)
            setContent(contentView);
    }

    private void initViews(View view) {
        container = (FrameLayout) findChildView(view, R.id.container__);
        leftButton = (ImageButton) findChildView(view, R.id.left_btn);
        rightButton = (ImageButton) findChildView(view, R.id.right_btn);
        titleView = (TextView) findChildView(view, R.id.textTitle);
    }

    private View findChildView(View view, int id) {
        return view.findViewById(id);
    }

    protected void setContent(View view) {
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Clearing first keeps only one content view in the frame, even when setContent is called
        // again.
        container.removeAllViews();
        container.addView(view, layout);
    }

    public void setTitleText(int id) {
        titleView.setText(getString(id));
    }

    /**
     * 设置菜单行为
     */
    public void setLeftButtonAction(boolean b) {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.nav_menubar);
        // With false the button toggles the menu; with true it only shows a tip toast, so the menu
        // stays as it is.
        if (!b) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragmentActivity.toggle();
                }
            });
        } else {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication_.getInstance().showToast(getString(R.string.tip_end_record));
                }
            });
        }

    }

    /**
     * 左按钮切换菜单
     */
    public void setLeftButtonToggle() {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.nav_menubar);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentActivity.toggle();
            }
        });
    }

    public void setRightButton(int resId, View.OnClickListener listener) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(resId);
        rightButton.setOnClickListener(listener);
    }

    public void initSpinner() {
        spinnerView = LayoutInflater.from(getActivity()).inflate(R.layout.right_spinner, null, false);
        adultRadio = (RadioButton) spinnerView.findViewById(R.id.radioButton1);
        childRadio = (RadioButton) spinnerView.findViewById(R.id.radioButton2);
        // The popup is 130 by 130 dp, converted to pixels for the current screen density.
        spinnerPopup = new PopupWindow(spinnerView, AppUtil.dpToPx(getActivity(), 130.0F), AppUtil.dpToPx(getActivity(), 130.0F));
        spinnerPopup.setFocusable(true);
        spinnerPopup.setOutsideTouchable(true);
        spinnerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the popup's own view closes it and drops the reference; returning false
                // leaves the touch unconsumed.
                if (spinnerPopup != null && spinnerPopup.isShowing()) {
                    spinnerPopup.dismiss();
                    spinnerPopup = null;
                }
                return false;
            }
        });
        // The initial check is set before the listener is attached, so it does not trigger a mode
        // change or write the preference.
        if (isAdultMode) {
            adultRadio.setChecked(true);
        } else {
            childRadio.setChecked(true);
        }
        RadioGroup mRadioGroup = (RadioGroup) spinnerView.findViewById(R.id.right_radio);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Example: picking radioButton1 sets the adult icon, stores true under "fhrmodel"
                // and sets isAdultMode; any other id stores false and shows the child icon.
                if (checkedId == R.id.radioButton1) {
                    rightButton.setImageResource(R.drawable.nav_type_adult);
                    SharedPrefsUtil.putBoolean(getActivity(), "fhrmodel", true);
                    isAdultMode = true;
                    // 大人模式
                    spinnerPopup.dismiss();
                    // The popup reference is cleared, so initSpinner has to run again before the
                    // popup can be shown once more.
                    spinnerPopup = null;
                } else {
                    // 胎心模式
                    rightButton.setImageResource(R.drawable.nav_type_child);
                    SharedPrefsUtil.putBoolean(getActivity(), "fhrmodel", false);
                    isAdultMode = false;
                    spinnerPopup.dismiss();
                    spinnerPopup = null;
                }
            }
        });
    }
}
