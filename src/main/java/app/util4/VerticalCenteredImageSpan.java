/*
 * Image span that, for ALIGN_CENTER, draws its drawable centered on the text. getSize reports line
 * metrics that split the image height around the line.
 */
package app.util4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalCenteredImageSpan extends ImageSpan {

    public VerticalCenteredImageSpan(Context context, int imageResId, int verticalAlignment) {
        super(context, imageResId, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Treats bounds.bottom as the drawable height, which holds when the bounds start at 0. The
        // default case bottom-aligns the image.
        int transY = bottom - drawable.getBounds().bottom;

        switch (mVerticalAlignment) {
            case ALIGN_BASELINE:
                transY -= fontMetrics.descent;
                break;
            case ALIGN_CENTER:
                // For example, with y=100, ascent -40 and descent 10, the text middle is
                // (110+60)/2=85. A 30 px drawable then gets transY 70 and spans 70 to 100.
                transY = (y + fontMetrics.descent + (y + fontMetrics.ascent)) / 2 - drawable.getBounds().bottom / 2;
                break;
        }

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int halfDrHeight = (rect.bottom - rect.top) / 2;
            int quarterFontHeight = fontHeight / 4;
            int descent = halfDrHeight - quarterFontHeight;

            // For example, a 40 px drawable with a 48 px font height has half 20 and quarter 12.
            // That gives ascent -32 and descent 8: a 40 px line shifted up by 12.
            fm.ascent = -(halfDrHeight + quarterFontHeight);
            fm.top = fm.ascent;
            fm.bottom = descent;
            fm.descent = descent;
        }

        return rect.right;
    }
}
