package coords;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Flips rects between PDF page space (origin bottom left) and top-left space, for a page of the
 * given height. The flip is its own inverse.
 */
public class CoordinateConverter {
    private final double pageHeight;

    public CoordinateConverter(double pageHeight) {
        this.pageHeight = pageHeight;
    }

    public RectF convertRect(RectF rect) {
        return new RectF(rect.left, (float) (pageHeight - rect.top), rect.right, (float) (pageHeight - rect.bottom));
    }

    public List<RectF> convertRects(RectF[] rects) {
        List<RectF> converted = new ArrayList<>(rects.length);
        for (RectF rect : rects) {
            converted.add(convertRect(rect));
        }
        return converted;
    }
}
