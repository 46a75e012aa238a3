package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws text inside a rounded box with 10px padding on each side. Style 1 draws an outline, and
 * any other value a filled box.
 */
public class RoundedLabelSpan extends ReplacementSpan {
    private final int backgroundColor;
    private final Paint paint;
    private final int style;
    private final int textColor;

    public RoundedLabelSpan(int i, int i2, int i3) {
        this.backgroundColor = i;
        this.textColor = i2;
        this.style = i3;
        this.paint = new Paint();
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int i, int i2, float f, int i3, int i4, int i5, Paint paint) {
        this.paint.setAntiAlias(true);
        int color = paint.getColor();
        this.paint.setColor(this.backgroundColor);
        if (this.style == 1) {
            this.paint.setStyle(Paint.Style.STROKE);
        } else {
            this.paint.setStyle(Paint.Style.FILL);
        }
        // The box runs from the line top plus 1 to the line bottom, and is 20px wider than the
        // text. Example: text 60px wide gives an 80px box.
        canvas.drawRoundRect(new RectF(f, i3 + 1, ((int) paint.measureText(charSequence, i, i2)) + 20 + f, i5), 14.0f, 14.0f, this.paint);
        paint.setColor(this.textColor);
        canvas.drawText(charSequence, i, i2, 10.0f + f, i4, paint);
        // Restores the shared paint colour so text drawn after this span is not tinted.
        paint.setColor(color);
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int i, int i2, Paint.FontMetricsInt fontMetricsInt) {
        // Must equal the box width in draw, text width plus 20, or later text would overlap or
        // leave a gap.
        return ((int) paint.measureText(charSequence, i, i2)) + 20;
    }
}
