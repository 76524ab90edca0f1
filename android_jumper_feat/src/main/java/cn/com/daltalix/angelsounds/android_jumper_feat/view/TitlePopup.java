/*
 * A popup window holding a list inflated from title_popup. The constructor makes the popup
 * focusable and closable by outside touches, records the screen size, sizes the window and wires
 * list clicks. A tapped row first dismisses the popup. It then reports the matching entry of
 * items, with its position, to listener if one is set.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.ScreenUtil;

import java.util.ArrayList;

public class TitlePopup extends PopupWindow {
    protected final int itemSpacing = 10;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 列表
     */
    private ListView listView;
    /**
     * 列表数据
     */
    private ArrayList<PopupItem> items;
    /**
     * 监听事件
     */
    private OnPopupItemClickListener listener;
    /**
     * 屏幕宽度
     */
    private int screenWidth;
    /**
     * 屏幕高度
     */
    private int screenHeight;

    private Rect rect = new Rect();

    private final int[] location = new int[2];

    private int selectedPosition = 0;

    public TitlePopup(Context context) {
        // Wraps content in both directions.
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 适应大小的构造器
     *
     * @param context
     */
    public TitlePopup(Context context, int width, int height) {
        this.items = new ArrayList<PopupItem>();
        this.context = context;
        // 设置可以获得焦点
        setFocusable(true);
        // 设置弹窗内可点击
        setTouchable(true);
        // 设置弹窗外可点击
        setOutsideTouchable(true);

        // 获得屏幕宽高
        screenWidth = ScreenUtil.getScreenWidth(this.context);
        screenHeight = ScreenUtil.getScreenHeight(this.context);
        // 设置弹窗的宽度和高度
        setWidth(width);
        setHeight(height);

        // 设置弹窗的背景
        setBackgroundDrawable(new BitmapDrawable());

        // 设置contentView
        setContentView(LayoutInflater.from(this.context).inflate(R.layout.title_popup, null));
        initListView();
    }

    /**
     * 初始化弹出列表
     */
    private void initListView() {
        listView = (ListView) getContentView().findViewById(R.id.title_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    // items must hold an entry for every list row, because the row position
                    // indexes straight into it.
                    listener.onItemSelected(items.get(position), position);
                }
            }
        });
    }

    /**
     * 弹窗列表的监听事件
     */
    public interface OnPopupItemClickListener {
        /**
         * Receives the chosen entry and its row index after the popup has already been dismissed.
         */
        void onItemSelected(PopupItem item, int position);
    }
}
