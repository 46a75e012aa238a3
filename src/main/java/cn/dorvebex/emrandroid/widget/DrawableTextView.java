/*
 * Text view that draws its compound drawables itself, hugging the centered text instead of the
 * view edges. onDraw first shifts the canvas so the text drawn by the superclass moves away from
 * the drawables. It then places each drawable beside the measured text, or the hint when the text
 * is empty, around the content center.
 */
package cn.dorvebex.emrandroid.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableTextView extends AppCompatTextView {

    /**
     * The three arrays are indexed like compound drawables (0 left, 1 top, 2 right, 3 bottom); a
     * width or height is read only when the drawable at that index is non-null.
     */
    private int[] intrinsicHeights;
    private int[] intrinsicWidths;
    private Drawable[] drawables;

    private void offsetCanvasForDrawables(Canvas canvas, int offsetDistance) {
        int translateX = 0;
        int translateY = 0;
        // Horizontal shift: with both side drawables, half their width difference; with one side
        // only, half its width plus the padding, away from that side. For example a 40 px left
        // icon with padding 8 shifts the text right by 24.
        if (this.drawables[0] == null || this.drawables[2] == null) {
            if (this.drawables[0] != null) {
                translateX = (this.intrinsicWidths[0] + offsetDistance) / 2;
            } else {
                if (this.drawables[2] != null) {
                    translateX = -(this.intrinsicWidths[2] + offsetDistance) / 2;
                }
            }
        } else {
            translateX = (this.intrinsicWidths[0] - this.intrinsicWidths[2]) / 2;
        }
        // Same rule vertically, using the top and bottom heights.
        if (this.drawables[1] == null || this.drawables[3] == null) {
            if (this.drawables[1] != null) {
                translateY = (this.intrinsicHeights[1] + offsetDistance) / 2;
            } else {
                if (this.drawables[3] != null) {
                    translateY = -(this.intrinsicHeights[3] + offsetDistance) / 2;
                }
            }
        } else {
            translateY = (this.intrinsicHeights[1] - this.intrinsicHeights[3]) / 2;
        }
        canvas.translate(translateX, translateY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int drawablePadding = getCompoundDrawablePadding();
        offsetCanvasForDrawables(canvas, drawablePadding);
        super.onDraw(canvas);
        // Integer division happens before the float conversion, so for example width 201 with no
        // padding gives 100, not 100.5.
        float x = ((getWidth() + getPaddingLeft()) - getPaddingRight()) / 2;
        float y = ((getHeight() + getPaddingTop()) - getPaddingBottom()) / 2;
        CharSequence hint = getHint();
        float textWidth = getPaint().measureText(getText().toString().isEmpty() ? (hint == null ? "" : hint.toString()) : getText().toString());
        float halfTextWidth = textWidth / 2.0f;
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        float halfTextHeight = (fontMetrics.descent - fontMetrics.ascent) / 2.0f;
        if (this.drawables[0] != null) {
            // The canvas still carries the translation from offsetCanvasForDrawables. The left
            // icon's right edge sits the padding plus half the text width left of center: x 100,
            // text 60, padding 8 and icon 20 give bounds from 42 to 62.
            float offset1X = (int) ((x - drawablePadding) - halfTextWidth - this.intrinsicWidths[0]);
            int offset1Y = (int) (y - this.intrinsicHeights[0] / 2);
            this.drawables[0].setBounds((int) offset1X, offset1Y, (int) (this.intrinsicWidths[0] + offset1X), this.intrinsicHeights[0] + offset1Y);
            canvas.save();
            this.drawables[0].draw(canvas);
            canvas.restore();
        }
        if (this.drawables[2] != null) {
            // The right icon starts the padding plus half the text width right of center and is
            // vertically centered on y.
            float offset1X = (int) ((x + drawablePadding) + halfTextWidth);
            int offset2Y = (int) (y - this.intrinsicHeights[2] / 2);
            this.drawables[2].setBounds((int) offset1X, offset2Y, (int) (this.intrinsicWidths[2] + offset1X), this.intrinsicHeights[2] + offset2Y);
            canvas.save();
            this.drawables[2].draw(canvas);
            canvas.restore();
        }
        if (this.drawables[1] != null) {
            int offset3X = (int) (x - this.intrinsicWidths[1] / 2);
            // The top icon's bottom edge sits half the font height plus the padding above center;
            // the bottom icon mirrors this below.
            int offsetY = (int) ((y - halfTextHeight) - drawablePadding);
            this.drawables[1].setBounds(offset3X, offsetY - this.intrinsicHeights[1], this.intrinsicWidths[1] + offset3X, offsetY);
            canvas.save();
            this.drawables[1].draw(canvas);
            canvas.restore();
        }
        if (this.drawables[3] != null) {
            float offset1X = (int) (x - this.intrinsicWidths[3] / 2);
            int offset4Y = (int) (y + halfTextHeight + drawablePadding);
            this.drawables[3].setBounds((int) offset1X, offset4Y, (int) (this.intrinsicWidths[3] + offset1X), this.intrinsicHeights[3] + offset4Y);
            canvas.save();
            this.drawables[3].draw(canvas);
            canvas.restore();
        }
    }

    protected DrawableTextView() {
        super(null);
    }

}
