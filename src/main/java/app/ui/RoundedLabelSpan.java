/*
 * Replacement span that draws its text over a rounded rectangle, either filled or outlined, in its
 * own text colour. getSize reserves the measured text width plus 20 px, and draw uses the same
 * width, so the label fills exactly the space reserved for it.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundedLabelSpan extends ReplacementSpan {
    private final int backgroundColor;
    /**
     * A private paint for the background keeps the style and colour changes off the shared text
     * paint.
     */
    private final Paint paint;
    /**
     * 1 draws the rectangle as an outline; any other value fills it.
     */
    private final int style;
    private final int textColor;

    public RoundedLabelSpan(int backgroundColor, int textColor, int style) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.style = style;
        this.paint = new Paint();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        this.paint.setAntiAlias(true);
        int color = paint.getColor();
        this.paint.setColor(this.backgroundColor);
        if (this.style == 1) {
            this.paint.setStyle(Paint.Style.STROKE);
        } else {
            this.paint.setStyle(Paint.Style.FILL);
        }
        // Example: text measuring 50 px gets a box from x to x + 70 with a 14 px corner radius,
        // starting 1 px below the line top. The text is drawn 10 px in, leaving 10 px on each
        // side.
        canvas.drawRoundRect(new RectF(x, top + 1, ((int) paint.measureText(text, start, end)) + 20 + x, bottom), 14.0f, 14.0f, this.paint);
        paint.setColor(this.textColor);
        canvas.drawText(text, start, end, 10.0f + x, y, paint);
        // Restoring the saved colour leaves the shared text paint unchanged for text drawn after
        // the span.
        paint.setColor(color);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return ((int) paint.measureText(text, start, end)) + 20;
    }
}
