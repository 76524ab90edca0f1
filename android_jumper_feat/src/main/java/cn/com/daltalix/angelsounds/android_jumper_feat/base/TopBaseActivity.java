/*
 * Activity base that wraps every screen in a shared title bar layout. The bar holds a title, a
 * left and a right image button, and a frame for the screen's own content. onCreate sets the title
 * bar layout and looks up its views. After that, the overridden setContentView calls place the
 * subclass layout inside the content frame instead of replacing the whole window. Subclasses must
 * therefore call setContentView only after super.onCreate, because the frame is found there.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;

/**
 * 标题栏activity基类
 * <p/>
 * 包括 titleName 左按钮 右按钮 content
 */
public abstract class TopBaseActivity extends ActivityBase {
    // 标题文字
    TextView titleView;

    // 左按钮
    ImageButton leftButton;

    // 右按钮
    ImageButton rightButton;

    // 内容布局视图
    FrameLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calls the superclass version directly, since the override below would add to a frame
        // that has not been found yet.
        super.setContentView(R.layout.activity_topbar_layout);

        initViews();
    }

    private void initViews() {
        container = (FrameLayout) findViewById(R.id.container_);
        leftButton = (ImageButton) findViewById(R.id.left_btn);
        rightButton = (ImageButton) findViewById(R.id.right_btn);
        titleView = (TextView) findViewById(R.id.textTitle);
    }

    /**
     * 重写该方法用于填主要内容区域
     */
    @Override
    public void setContentView(int layoutResID) {
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The frame is passed as parent only so layout params resolve; attaching is left to
        // addView with full-size params.
        View root = inflater.inflate(layoutResID, container, false);
        container.addView(root, layout);
    }

    @Override
    public void setContentView(View view) {
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Any params the passed view already had are replaced by match-parent ones.
        container.addView(view, layout);
    }

    public void setTitleText(int id) {
    	titleView.setText(getString(id));
    }

    public void setBackButton() {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.selector_top_back);
        // Back closes the activity and plays the slide-right transition.
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TopBaseActivity.this.finish();
                TopBaseActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
    }

    /**
     * Shows the right button, which stays in its layout-defined state until this is called, and
     * sets its icon and click handler.
     */
    public void setRightButton(int resId, View.OnClickListener listener) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(resId);
        rightButton.setOnClickListener(listener);
    }

    public void setLeftButton(int resId, View.OnClickListener listener) {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(resId);
        leftButton.setOnClickListener(listener);
    }

    public View getRightButton() {
        return rightButton;
    }
}
