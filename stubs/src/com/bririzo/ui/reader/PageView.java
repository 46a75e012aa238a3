package com.bririzo.ui.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Stand-in for the PDF SDK's PageView (outside code, not in this tree): shows one page's image,
 * rendered by the document (Apache PDFBox) at the width the page is laid out at.
 */
public class PageView extends ViewGroup {
    protected final ReaderView readerView;
    private final int pageNum;
    private Bitmap pageBitmap;

    public PageView(Context context, ReaderView readerView, int pageNum) {
        super(context);
        this.readerView = readerView;
        this.pageNum = pageNum;
        setWillNotDraw(false);
    }

    public int getPageNum() {
        return pageNum;
    }

    /** The page image at the current width, rendered on first use. */
    public Bitmap getPageBitmap() {
        int width = getWidth();
        if (width <= 0) {
            return null;
        }
        if (pageBitmap == null || pageBitmap.getWidth() != width) {
            try {
                pageBitmap = readerView.getPDFDocument().pageAtIndex(pageNum).renderBitmap(width);
            } catch (IOException e) {
                pageBitmap = null;
            }
        }
        return pageBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = getPageBitmap();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }
}
