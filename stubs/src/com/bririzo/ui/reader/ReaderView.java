package com.bririzo.ui.reader;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bririzo.core.document.CPDFDocument;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the PDF SDK's ReaderView (outside code, not in this tree): a scrolling view that
 * holds one {@link PageView} per page of a {@link CPDFDocument} and places them with this tree's
 * {@link ReaderPageLayout}. Page images come from the document (Apache PDFBox).
 */
public class ReaderView extends ViewGroup {
    public float contentPaddingLeft;
    public float contentPaddingRight;
    public float contentPaddingTop;
    public float contentPaddingBottom;
    public float marginLeft;
    public float marginRight;
    public float marginTop;
    public float marginBottom;
    public float extraContentHeight;
    public float extraBottomSpace;
    public boolean fixedContentPadding;
    public boolean pageSameWidth;
    public boolean fitWidth = true;
    public boolean fitPageIndividually;

    protected CPDFDocument document;
    private final PageLayout pageLayout = new ReaderPageLayout(this);
    private final List<ReaderViewCallback> callbacks = new ArrayList<>();
    private boolean verticalMode = true;
    private boolean doublePageMode;
    private boolean coverPageMode;
    private boolean continueMode = true;
    private boolean cropMode;
    private float scale = 1f;
    private int pageNum;

    public ReaderView(Context context) {
        super(context);
    }

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Callbacks for scrolling and page changes; every method does nothing unless overridden. */
    public abstract static class ReaderViewCallback {
        public void onEndScroll() {
        }

        public void onMoveToChild(int pageIndex) {
        }

        public void onScrolling() {
        }

        public void onTapMainDocArea() {
        }
    }

    public void addReaderViewCallback(ReaderViewCallback callback) {
        callbacks.add(callback);
    }

    public void setPDFDocument(CPDFDocument document) {
        this.document = document;
        removeAllViews();
        for (int i = 0; i < document.getPageCount(); i++) {
            addView(createPageView(i));
        }
        pageNum = 0;
        requestLayout();
    }

    protected PageView createPageView(int pageIndex) {
        return new PageView(getContext(), this, pageIndex);
    }

    public CPDFDocument getPDFDocument() {
        return document;
    }

    public int getPageCount() {
        return document == null ? 0 : document.getPageCount();
    }

    /** The 0-based index of the page shown. */
    public int getPageNum() {
        return pageNum;
    }

    public void setDisplayPageIndex(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= getPageCount()) {
            return;
        }
        pageNum = pageIndex;
        RectF rect = pageLayout.getLayoutRect(pageIndex);
        scrollTo(0, Math.round(rect.top));
        for (ReaderViewCallback callback : callbacks) {
            callback.onMoveToChild(pageIndex);
            callback.onEndScroll();
        }
    }

    public void setDisplayPageRectangles(Map<Integer, List<RectF>> rects) {
        invalidateAllChildren();
    }

    /** The page's size as laid out in this view. */
    public RectF getPageSize(int pageIndex) {
        RectF rect = pageLayout.getLayoutRect(pageIndex);
        return new RectF(0, 0, rect.width(), rect.height());
    }

    /** The page's size in points, before any zoom. */
    public RectF getPageNoZoomSize(int pageIndex) {
        return document.pageAtIndex(pageIndex).getSize();
    }

    public float getScale() {
        return scale;
    }

    public boolean isVerticalMode() {
        return verticalMode;
    }

    public void setVerticalMode(boolean verticalMode) {
        this.verticalMode = verticalMode;
        requestLayout();
    }

    public boolean isDoublePageMode() {
        return doublePageMode;
    }

    public boolean isCoverPageMode() {
        return coverPageMode;
    }

    public boolean isContinueMode() {
        return continueMode;
    }

    public void setContinueMode(boolean continueMode) {
        this.continueMode = continueMode;
    }

    public boolean isCropMode() {
        return cropMode;
    }

    public void setCropMode(boolean cropMode) {
        this.cropMode = cropMode;
    }

    public void setReadBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void invalidateAllChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /** Lays the pages out for the current size; the layout reads this view's width and height. */
    public void layoutPages() {
        if (document == null || getWidth() == 0) {
            return;
        }
        List<RectF> sizes = new ArrayList<>();
        for (int i = 0; i < document.getPageCount(); i++) {
            sizes.add(document.pageAtIndex(i).getSize());
        }
        pageLayout.setPageSizes(sizes).setZoom(scale).setFitToScreen(fitWidth);
        pageLayout.layoutPages();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutPages();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            RectF rect = pageLayout.getLayoutRect(i);
            child.measure(MeasureSpec.makeMeasureSpec(Math.round(rect.width()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(rect.height()), MeasureSpec.EXACTLY));
            child.layout(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (ReaderViewCallback callback : callbacks) {
            callback.onScrolling();
        }
    }
}
