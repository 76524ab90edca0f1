/*
 * Builds a PopupWindow over the main screen from popup_avatar, fills the header from the user held
 * by ActivityCollector, and routes each menu row to its screen through onClick. The popup keeps
 * the activity to load the avatar with Glide and to start screens. refreshAvatar runs once in the
 * constructor and must be called again to show a changed name or picture.
 */
package com.daltalix.angelsounds.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.activity.record.FetalListActivity_;
import com.daltalix.angelsounds.activity.setting.BabyInfoActivity_;
import com.daltalix.angelsounds.activity.setting.MyInfoActivity_;
import com.daltalix.angelsounds.activity.setting.SettingActivity_;
import com.daltalix.angelsounds.manager.ActivityCollector;
import com.daltalix.angelsounds.modle.UserInfo;

/**
 * The main screen's menu, down its left side: the user's avatar and name, then my info, the
 * records, baby info and the settings. Picking an item closes the menu and opens that screen.
 */
public class AvatarPopup extends PopupWindow implements View.OnClickListener {

    private final Activity activity;
    private final ImageView avatarView;
    private final TextView nameView;

    public AvatarPopup(Activity activity) {
        // Two thirds of the screen's pixel width, e.g. 1080 gives 720, and the full height.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_avatar, null),
                activity.getResources().getDisplayMetrics().widthPixels * 2 / 3, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = activity;
        View view = getContentView();
        avatarView = (ImageView) view.findViewById(R.id.ivAvatar);
        nameView = (TextView) view.findViewById(R.id.tvName);
        view.findViewById(R.id.tvMyInfo).setOnClickListener(this);
        view.findViewById(R.id.tvRecords).setOnClickListener(this);
        view.findViewById(R.id.tvBabyInfo).setOnClickListener(this);
        view.findViewById(R.id.tvSetting).setOnClickListener(this);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background, together with focusable and outside-touchable, lets a touch
        // outside or back close the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        refreshAvatar();
    }

    /**
     * Shows the avatar and name of the user now saved in ActivityCollector.
     */
    public void refreshAvatar() {
        UserInfo user = ActivityCollector.getInstance().getUserInfo();
        // With no user saved the header keeps what it showed before; the placeholder fills the
        // image while Glide loads.
        if (user != null) {
            nameView.setText(user.getNickName());
            Glide.with(activity).load(user.getUserImg()).placeholder(R.mipmap.pic_defaulthead_b).into(avatarView);
        }
    }

    public void showAt(View parent) {
        // Anchored at the window's top-left corner, so the menu lies along the left edge.
        showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // Closed first, so the popup is gone when the next screen opens; any other id only closes
        // it.
        dismiss();
        switch (view.getId()) {
            case R.id.tvMyInfo:
                activity.startActivity(new Intent(activity, MyInfoActivity_.class));
                break;
            case R.id.tvRecords:
                activity.startActivity(new Intent(activity, FetalListActivity_.class));
                break;
            case R.id.tvBabyInfo:
                activity.startActivity(new Intent(activity, BabyInfoActivity_.class));
                break;
            case R.id.tvSetting:
                activity.startActivity(new Intent(activity, SettingActivity_.class));
                break;
        }
    }
}
