package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;

/**
 * Popup listing the share targets of PopView; a touch outside closes it.
 */
public class SharePopup extends PopupWindow {

    public SharePopup(Context context) {
        super(PopView_.build(context), AppUtil.dpToPx(context, 160), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        setOutsideTouchable(true);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        ((PopView) getContentView()).setOnItemClickListener(listener);
    }
}
