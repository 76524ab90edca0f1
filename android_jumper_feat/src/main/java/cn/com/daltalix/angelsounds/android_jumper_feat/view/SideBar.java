/*
 * A vertical A–Z index strip. onDraw paints each letter on a row textPadding pixels tall.
 * onTouchEvent maps the touch y back to a row, shows that letter in the hint textView, and scrolls
 * listView. The scroll target comes from the adapter, used as a SectionIndexer. setListView and
 * setTextView must both be called before the first touch.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;

/**
 * 字母检索索引
 */
public class SideBar extends View {
    private char[] letters;
    private ListView listView;
    private TextView textView;
    private SectionIndexer indexer = null;
    /**
     * Row height in pixels, used for both drawing and hit-testing. The attribute constructor reads
     * it from the first SideBar attribute, defaulting to 10.
     */
    private int textPadding = 10;
    private Context context;

    public SideBar(Context context) {
        super(context);
        this.context = context;
        initLetters();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.SideBar);
        textPadding = (int) t.getDimension(0, 10);
        t.recycle();
        initLetters();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLetters();
    }

    private void initLetters() {
        letters = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
                'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
                'U', 'V', 'W', 'X', 'Y', 'Z'};
    }

    public void setTextPading(int padding) {
        this.textPadding = padding;
    }

    /**
     * 设置关联的listview对象
     * @param listView
     */
    public void setListView(ListView listView) {
        this.listView = listView;
        // The adapter must implement SectionIndexer. If it is still null here, indexer stays null
        // and onTouchEvent retries the lookup.
        indexer = (SectionIndexer) listView.getAdapter();
    }

    /**
     * 设置提示使用
     * @param view
     */
    public void setTextView(TextView view) {
        this.textView = view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        boolean touchEnd = false;

        try {
            // With textPadding 10, y = 35 gives index 3 ('D') and y = 300 clamps to 25 ('Z'). The
            // cast applies before the division, so y = -5 truncates to 0.
            int selectIndex = (int) event.getY() / textPadding;
            if (selectIndex >= letters.length) {
                selectIndex = letters.length - 1;
            } else if (selectIndex < 0) {
                selectIndex = 0;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(letters[selectIndex] + "");
                if (indexer == null) {
                    indexer = (SectionIndexer) listView.getAdapter();
                }
                // The letter's char value is passed as the section number, so the adapter must
                // accept character codes as sections.
                int position = indexer.getPositionForSection(letters[selectIndex]);
                if (String.valueOf(letters[selectIndex]).equals("#")) {
                    position = 0;
                }
                // -1 means no entry for that letter. The hint still shows and the list stays put.
                if (position == -1) {
                    return true;
                }
                listView.setSelection(position);
            } else {
                // Up, cancel and any other action hide the hint.
                textView.setVisibility(View.INVISIBLE);
            }
            touchEnd = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays false if the try block threw, for example with no list or hint view set; returning
        // false on a down event drops the rest of the gesture.
        return touchEnd;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(0xff595c61);
        paint.setTextSize(AppUtil.dpToPx(context, 12));
        paint.setTextAlign(Paint.Align.CENTER);

        float widthCenter = getMeasuredWidth() / 2;
        for (int i = 0; i < letters.length; i++) {
            // Letter i has its baseline at textPadding*(i+1), so with padding 10 'A' sits on y =
            // 10 and 'B' on y = 20. This matches the touch band from i*padding to (i+1)*padding.
            canvas.drawText(String.valueOf(letters[i]), widthCenter, textPadding + (textPadding * i), paint);
        }
        super.onDraw(canvas);
    }
}
