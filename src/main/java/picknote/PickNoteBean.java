package picknote;

import android.graphics.RectF;

import java.util.List;

/**
 * A highlight picked as a note: its text, 0-based page, quad rects and bounding rect, in the
 * coordinates CoordinateConverter gives. Sent to the note panel as JSON and read back from it.
 */
public class PickNoteBean {
    private String text;
    private int page;
    private List<RectF> quadRects;
    private RectF rect;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<RectF> getQuadRects() {
        return quadRects;
    }

    public void setQuadRects(List<RectF> quadRects) {
        this.quadRects = quadRects;
    }

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }
}
