/*
 * Image span that draws its drawable centred vertically on the surrounding text line, rather than
 * sitting on the baseline.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // The save/restore pair undoes the translate, so later spans and text draw at their own
        // positions.
        canvas.save();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Center the drawable vertically on the middle of the text line
        canvas.translate(x, (((y + y) + fontMetricsInt.ascent) + fontMetricsInt.descent) / 2 - drawable.getBounds().bottom / 2);
        drawable.draw(canvas);
        canvas.restore();
    }
}
