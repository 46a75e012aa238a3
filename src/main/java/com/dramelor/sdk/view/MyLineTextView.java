/*
 * Draws a light gray line across the whole width at the bottom of the text view, after the normal
 * text drawing.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text underlined by a line across its whole width. */
public class MyLineTextView extends AppCompatTextView {

    private final Paint paint = new Paint();

    public MyLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFDDDDDD);
        // The stroke width is the display density in px, e.g. 3px on a 3.0 screen, so the line is
        // about one dp thick.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setListStr(String text) {
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw, so the line lies over the text. It sits at height minus 1 to
        // stay inside the view, e.g. y 39 in a 40px view.
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, paint);
    }
}
