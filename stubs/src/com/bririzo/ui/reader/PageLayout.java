package com.bririzo.ui.reader;

import android.graphics.RectF;

import java.util.List;

/**
 * Stand-in for the PDF SDK's PageLayout (outside code, not in this tree): the base of the page
 * layouts this tree holds (ReaderPageLayout, PageLayoutManager), with the state and helpers they
 * use.
 */
public abstract class PageLayout {
    protected float zoom = 1f;
    protected float scale = 1f;
    protected float viewWidth;
    protected float viewHeight;
    protected float pageGap = 16f;

    abstract RectF getPageSize(int page);

    abstract float getPageScale(int page);

    public PageLayout setZoom(float zoom) {
        this.zoom = zoom;
        return this;
    }

    public abstract RectF getLayoutRect(int pageIndex);

    public abstract void layoutPages();

    public abstract float getContentWidth();

    public abstract float getContentHeight();

    public abstract PageLayout setPageSizes(List pageSizes);

    public PageLayout setFitToScreen(boolean fitToScreen) {
        return this;
    }

    public PageLayout setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public PageLayout setFlipped(boolean flipped) {
        return this;
    }
}
