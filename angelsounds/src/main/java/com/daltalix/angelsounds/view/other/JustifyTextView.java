/*
 * Lets TextView compute the line breaks in its layout, then draws every line itself instead of
 * calling the normal drawing: paragraph-ending lines as they are, other lines trimmed and spread
 * by drawJustified across the width inside the padding.
 */
package com.daltalix.angelsounds.view.other;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose lines fill the whole width: the spare room of each line is shared out between
 * its words (or, in a line without spaces, between its characters). The last line of each
 * paragraph keeps its natural width.
 */
public class JustifyTextView extends TextView {

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // Before the first layout there are no lines to place, so the normal TextView drawing is
        // used.
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        // Set by hand because the text is drawn straight with the paint, not through the layout.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        CharSequence text = getText();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            String line = text.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString();
            // A trailing line break marks the paragraph's last line; it is removed before drawing.
            boolean paragraphEnd = i == lineCount - 1 || line.endsWith("\n");
            line = line.replace("\n", "");
            float y = getPaddingTop() + layout.getLineBaseline(i);
            if (paragraphEnd) {
                canvas.drawText(line, getPaddingLeft(), y, paint);
            } else {
                drawJustified(canvas, line.trim(), y, width, paint);
            }
        }
    }

    private void drawJustified(Canvas canvas, String line, float y, float width, TextPaint paint) {
        boolean byWords = line.contains(" ");
        String[] parts = byWords ? line.split(" +") : line.split("");
        // A single word or character cannot be spread, so it is drawn at the left edge.
        if (parts.length < 2) {
            canvas.drawText(line, getPaddingLeft(), y, paint);
            return;
        }
        float used = 0;
        for (String part : parts) {
            used += paint.measureText(part);
        }
        // For example, a width of 300 px with four words measuring 240 px in all gives three gaps
        // of 20 px each.
        float gap = (width - used) / (parts.length - 1);
        float x = getPaddingLeft();
        for (String part : parts) {
            canvas.drawText(part, x, y, paint);
            x += paint.measureText(part) + gap;
        }
    }
}
