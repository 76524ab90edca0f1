/*
 * Draws the text itself, line by line, from the TextView's layout. The last line of each paragraph
 * is drawn as it is. Every other line is drawn one character at a time, with equal extra space
 * between characters.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.util;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose lines, all but a paragraph's last, fill the width.
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		// With no layout yet, the default drawing is used.
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		String text = getText().toString();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < layout.getLineCount(); i++) {
			String line = text.substring(layout.getLineStart(i), layout.getLineEnd(i));
			float y = getPaddingTop() + layout.getLineBaseline(i);
			// Decided before trailing whitespace is stripped, because stripping removes the
			// newline.
			boolean paragraphEnd = i == layout.getLineCount() - 1 || line.endsWith("\n");
			line = line.replaceAll("\\s+$", "");
			// A line of one character cannot be spread, and it would divide by zero.
			if (paragraphEnd || line.length() < 2) {
				canvas.drawText(line, getPaddingLeft(), y, paint);
				continue;
			}
			// For a width of 100 and a 7-character line that measures 88, the 12 extra pixels
			// spread over 6 gaps, 2 each.
			float gap = (width - paint.measureText(line)) / (line.length() - 1);
			float x = getPaddingLeft();
			for (int c = 0; c < line.length(); c++) {
				String letter = String.valueOf(line.charAt(c));
				canvas.drawText(letter, x, y, paint);
				x += paint.measureText(letter) + gap;
			}
		}
	}
}
