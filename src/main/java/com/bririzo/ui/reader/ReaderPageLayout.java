/*
 * Computes where each page of a document sits inside one scrollable content area, as a list of
 * rectangles in content coordinates, together with the total content width and height. The caller
 * first hands over the unscaled page sizes with setPageSizes and sets zoom and fit-to-screen. It
 * then calls layoutPages, which reads the mode flags, padding and view size from the ReaderView
 * and picks a single-column, two-column (with or without a cover page) or horizontal strip layout.
 * getLayoutRect, getPageScale, getContentWidth and getContentHeight only report what the last
 * layoutPages run stored, so they are stale until it runs again.
 */
package com.bririzo.ui.reader;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReaderPageLayout extends PageLayout {

    /**
     * Source of the mode flags, padding values, extraContentHeight and view size; layoutPages may
     * also write the padding fields back to zero.
     */
    private ReaderView readerView;
    /**
     * Laid-out rectangles indexed by page number, rebuilt as a new list by every layoutPages run;
     * null until the first run with pages.
     */
    private ArrayList pageRects;
    /**
     * Total content height from the last layout, including top and bottom padding where the chosen
     * branch adds them.
     */
    private float contentHeight;
    private float contentWidth;
    /**
     * Unscaled size of each page as a RectF, indexed by page number; layoutPages and every getter
     * treat null or empty as "no pages".
     */
    private List pageSizes;
    private boolean fitToScreen = false; // fit to screen
    /**
     * Widths kept between loop steps of the two-column layouts; layoutPages resets them to zero
     * before each run.
     */
    private float leftPageWidth = 0f; // left page width
    private float rightPageWidth = 0f; // right page width
    private float scratchX = 0f;
    private float scratchY = 0f;
    /**
     * Largest page width and height, found in a pre-pass by the branches that scale every page by
     * one shared factor.
     */
    private float maxPageWidth = 0f; // max page width
    private float maxPageHeight = 0f; // max page height

    /**
     * reader page layout
     */
    public ReaderPageLayout(ReaderView readerView) {
        this.readerView = readerView;
    }

    /**
     * Get zoomed page rect
     */
    private RectF getZoomedPageRect(int page) {
        if (pageSizes == null || pageSizes.size() == 0|| pageSizes.size() <= page) {
            return new RectF();
        }
        RectF pageRect = (RectF) pageSizes.get(page);
        return scaleRect(pageRect, zoom);
    }

    /**
     * Returns the stored unscaled size object itself, or a new empty rect when the index is at or
     * past the end.
     */
    @Override
    RectF getPageSize(int page) {
        if (pageSizes == null || pageSizes.size() == 0|| pageSizes.size() <= page) {
            return new RectF();
        }
        return (RectF) pageSizes.get(page);
    }

    /**
     * Ratio of the laid-out width to the unscaled page width, so it already includes zoom. For a
     * page 600 wide laid out at 1080 wide the result is 1.8. Any missing list, out-of-range index
     * or empty rect gives 1 instead of dividing by zero.
     */
    @Override
    float getPageScale(int page) {
        if (pageSizes == null || pageRects == null || pageSizes.size() == 0 || pageRects.size() == 0 || pageSizes.size() <= page || pageRects.size() <= page) {
            return 1f;
        }
        RectF size = (RectF) pageSizes.get(page);
        RectF rect = (RectF) pageRects.get(page);
        if (size == null || size.isEmpty() || rect == null || rect.isEmpty()) {
            return 1f;
        }
        return rect.width() / size.width();
    }

    /**
     * Only stores the value; nothing moves until layoutPages runs again.
     */
    @Override
    public PageLayout setZoom(float zoom) {
        this.zoom = zoom;
        return this;
    }

    /**
     * Returns the rect held in the list, not a copy, so changing it changes the layout; negative
     * or out-of-range indexes get a new empty rect.
     */
    @Override
    public RectF getLayoutRect(int pageIndex) {
        if (pageRects == null || pageRects.size() == 0 || pageRects.size() <= pageIndex || pageIndex < 0) {
            return new RectF();
        }
        return (RectF) pageRects.get(pageIndex);
    }

    /**
     * Rebuilds pageRects, contentWidth and contentHeight from scratch for the current mode. With
     * no page sizes it returns at once, and the rects and sizes from the previous run stay in
     * place.
     */
    @Override
    public void layoutPages() {
        if (pageSizes == null || pageSizes.size() == 0) {
            return;
        }

        leftPageWidth = 0f;
        rightPageWidth = 0f;
        scratchX = 0f;
        scratchY = 0f;
        maxPageWidth = 0f;
        maxPageHeight = 0f;

        // The three flags choose the branch: vertical without double pages gives one column,
        // vertical with double pages gives two columns, and every other combination gives a
        // horizontal strip.
        boolean isPortrait = readerView.isVerticalMode();
        boolean isCover = readerView.isCoverPageMode();
        boolean isDoublePage = readerView.isDoublePageMode();
        int npages = pageSizes.size();
        // A fresh list, so rect objects handed out earlier by getLayoutRect are not moved by this
        // layout.
        pageRects = new ArrayList<>(npages);

        // View size is read now, so the layout is only as current as the view's last measured
        // size.
        viewWidth = readerView.getWidth();
        viewHeight = readerView.getHeight();
        contentWidth = 0f;
        contentHeight = 0f;

        if (fitToScreen) {
            // When the side paddings together take up the whole view width, both are set to zero
            // on the ReaderView itself; this persists for later layouts.
            if (readerView.contentPaddingLeft + readerView.contentPaddingRight >= viewWidth) {
                readerView.contentPaddingLeft = 0;
                readerView.contentPaddingRight = 0;
            }
            if (!isDoublePage && isPortrait) {
                contentHeight = contentHeight + readerView.contentPaddingTop;
                // Full column width at the current zoom; innerPageWidth is the same width minus
                // both side paddings.
                float pageWidth = viewWidth * zoom;
                float innerPageWidth = pageWidth - (readerView.contentPaddingLeft + readerView.contentPaddingRight);
                // In the same-width case every page is scaled to one width. With fixed padding
                // that width is innerPageWidth; otherwise it is (viewWidth - paddings) * zoom. For
                // example, a 1080 view with 40 + 40 padding at zoom 1 gives 1000-wide pages.
                if (readerView.pageSameWidth) {
                    if (readerView.fixedContentPadding) {
                        contentWidth = pageWidth;
                    } else {
                        contentWidth = (viewWidth - (readerView.contentPaddingLeft + readerView.contentPaddingRight)) * zoom;
                    }
                    for (int i = 0; i < npages; i++) {
                        RectF pageSize = getZoomedPageRect(i);
                        // Dividing by the zoomed width cancels the zoom already applied by
                        // getZoomedPageRect, so the resulting width is exactly the target width.
                        float scale = readerView.fixedContentPadding ? innerPageWidth / pageSize.width() : contentWidth / pageSize.width();
                        RectF pageRect = scaleRect(pageSize, scale);
                        // contentWidth must already be set here, because getHorizontalPadding
                        // measures the free space against it.
                        float xOffset = getHorizontalPadding(pageRect.width());
                        pageRect.offset(xOffset, contentHeight);
                        // Pages stack top to bottom with pageGap after each one; the surplus gap
                        // after the last page is removed once the loop ends.
                        contentHeight = contentHeight + pageRect.height() + pageGap;
                        pageRects.add(i, pageRect);
                    }
                } else {
                    for (int i = 0; i < npages; i++) {
                        RectF pageSize = (RectF) pageSizes.get(i);
                        maxPageWidth = Math.max(maxPageWidth, pageSize.width());
                    }
                    // One shared factor maps the widest page to the view width (minus paddings
                    // unless fixed padding applies), so pages keep their relative widths.
                    float baseScale = (viewWidth - (readerView.fixedContentPadding ? 0 : readerView.contentPaddingLeft + readerView.contentPaddingRight)) / maxPageWidth;
                    if (readerView.fixedContentPadding) {
                        // With fixed padding the content is never narrower than the view.
                        contentWidth = Math.max(maxPageWidth * baseScale * zoom, viewWidth);
                    } else {
                        contentWidth = maxPageWidth * baseScale * zoom;
                    }
                    for (int i = 0; i < npages; i++) {
                        RectF pageSize = getZoomedPageRect(i);
                        float scale;
                        // Fixed padding overrides the shared factor: each page is scaled to
                        // innerPageWidth on its own, so all pages end up equally wide.
                        if (readerView.fixedContentPadding) {
                            scale = innerPageWidth / pageSize.width();
                        } else {
                            scale = baseScale;
                        }
                        RectF pageRect = scaleRect(pageSize, scale);
                        float xOffset = getHorizontalPadding(pageRect.width());
                        pageRect.offset(xOffset, contentHeight);
                        contentHeight = contentHeight + pageRect.height() + pageGap;
                        pageRects.add(i, pageRect);
                    }
                }
                // Removes the gap after the last page and adds the extra height requested by the
                // view.
                contentHeight = contentHeight - pageGap + readerView.extraContentHeight;
                // Short content is centred vertically by moving every rect down by half of the
                // free height, measured here after also taking away the top padding. Bottom
                // padding is only added when there is no centring.
                if (contentHeight < viewHeight) {
                    float offset = (viewHeight - readerView.contentPaddingTop - contentHeight) / 2;
                    RectF scratchRect;
                    for (Iterator it = pageRects.iterator(); it.hasNext(); ) {
                        scratchRect = (RectF) it.next();
                        scratchRect.offset(0, offset);
                    }
                } else {
                    contentHeight = contentHeight + readerView.contentPaddingBottom;
                }
            } else if (isDoublePage && isPortrait) {
                // Pages are paired as (0,1), (2,3) and so on, and each pair gets its own ratio so
                // that both widths plus the gap fill the view width at zoom 1.
                if (isDoublePage && isPortrait && !isCover) {
                    contentHeight = contentHeight + readerView.contentPaddingTop;
                    for (int i = 0; i < npages; i += 2) {
                        RectF pageSize = ((RectF) pageSizes.get(i));
                        leftPageWidth = pageSize.width();
                        if (i + 1 < npages) {
                            RectF pageSize2 = ((RectF) pageSizes.get(i + 1));
                            rightPageWidth = pageSize2.width();
                        }
                        // Example: view 1000, gap 20, both pages 400 wide gives ratio 980 / 800 =
                        // 1.225 and contentWidth 1000 at zoom 1. The left page then spans x 0 to
                        // 490 and the right page starts at 510.
                        float contentWidth2 = viewWidth - pageGap;
                        float ratio = contentWidth2 / (leftPageWidth + rightPageWidth);
                        contentWidth = (leftPageWidth + rightPageWidth) * ratio * zoom + pageGap;
                        // offsetH1 is the right edge of the left page, so the left page is laid
                        // out from that edge backwards. offsetH centres the pair when zoom is
                        // below 1 and is zero otherwise.
                        float offsetH1 = leftPageWidth * ratio * zoom;
                        float offsetH = (Math.max(viewWidth, contentWidth) - contentWidth) / 2;
                        RectF pageRectA = getZoomedPageRect(i);
                        pageRectA = scaleRect(pageRectA, ratio);
                        pageRectA.offset(offsetH1 - pageRectA.width() + offsetH, contentHeight);
                        pageRects.add(i, pageRectA);
                        RectF pageRectB = new RectF();
                        // For a lone last page nothing is added at i + 1 and pageRectB stays
                        // empty, so the row height comes from the left page alone.
                        if (i + 1 < npages) {
                            pageRectB.set(scaleRect(getZoomedPageRect(i + 1), ratio));
                            pageRectB.offset(offsetH1 + pageGap + offsetH, contentHeight);
                            pageRects.add(i + 1, pageRectB);
                        }
                        // The row advances by the taller of the two pages plus the gap, and both
                        // pages share the same top.
                        contentHeight = contentHeight + Math.max(pageRectA.height(), pageRectB.height()) + pageGap;
                    }
                    contentHeight = contentHeight - pageGap + readerView.extraContentHeight;
                    // Short content is centred vertically by half of the free height; bottom
                    // padding is added afterwards in every case.
                    if (contentHeight < viewHeight) {
                        float offset2 = (viewHeight - contentHeight) / 2;
                        for (Iterator it = pageRects.iterator(); it.hasNext(); ) {
                            RectF scratchRect = (RectF) it.next();
                            scratchRect.offset(0, offset2);
                        }
                    }
                    contentHeight = contentHeight + readerView.contentPaddingBottom;
                } else if (isDoublePage && isPortrait && isCover) {
                    leftPageWidth = ((RectF) pageSizes.get(0)).width();
                    for (int i = 1; i < npages; i += 2) {
                        RectF pageSize = ((RectF) pageSizes.get(i));
                        leftPageWidth = Math.max(leftPageWidth, pageSize.width());
                        if (i + 1 < npages) {
                            RectF pageSize2 = ((RectF) pageSizes.get(i + 1));
                            rightPageWidth = Math.max(rightPageWidth, pageSize2.width());
                        }
                    }
                    float contentWidth3 = viewWidth - pageGap;
                    float ratio = contentWidth3 / (leftPageWidth + rightPageWidth);
                    contentWidth = (leftPageWidth + rightPageWidth) * ratio * zoom + pageGap;
                    // Right edge of the left column, the same for every row because the ratio and
                    // widths are shared.
                    float offset3 = leftPageWidth * ratio * zoom;
                    float offsetH = (Math.max(viewWidth, contentWidth) - contentWidth) / 2;
                    RectF pageRectA = getZoomedPageRect(0);
                    pageRectA = scaleRect(pageRectA, ratio);
                    // The cover is centred across the whole content width and placed at the top
                    // padding. The next row starts below it after one gap, with the top padding
                    // counted into contentHeight again.
                    pageRectA.offset(offsetH + (contentWidth - pageRectA.width()) / 2, readerView.contentPaddingTop);
                    pageRects.add(0, pageRectA);
                    contentHeight = contentHeight + pageRectA.height() + pageGap + readerView.contentPaddingTop;
                    for (int i = 1; i < npages; i += 2) {
                        // Odd pages go on the left, right-aligned to the column edge; even pages
                        // go on the right after the gap.
                        RectF pageRectB2 = scaleRect(getZoomedPageRect(i), ratio);
                        pageRectB2.offset(offset3 - pageRectB2.width() + offsetH, contentHeight);
                        pageRects.add(i, pageRectB2);
                        RectF pageRectB = new RectF();
                        if (i + 1 < npages) {
                            pageRectB.set(scaleRect(getZoomedPageRect(i + 1), ratio));
                            pageRectB.offset(offset3 + pageGap + offsetH, contentHeight);
                            pageRects.add(i + 1, pageRectB);
                        }
                        contentHeight = contentHeight + Math.max(pageRectB2.height(), pageRectB.height()) + pageGap;
                    }
                    // Drops the trailing gap. The vertical centring below uses this height before
                    // bottom padding is added.
                    contentHeight = contentHeight - pageGap;
                    if (contentHeight < viewHeight) {
                        float offset2 = (viewHeight - contentHeight) / 2;
                        for (Iterator it = pageRects.iterator(); it.hasNext(); ) {
                            RectF scratchRect = (RectF) it.next();
                            scratchRect.offset(0, offset2);
                        }
                    }
                    contentHeight = contentHeight + readerView.contentPaddingBottom;
                }
            } else {
                // horizontal layout
                for (int i = 0; i < npages; i++) {
                    RectF pageSize = (RectF) pageSizes.get(i);
                    maxPageWidth = Math.max(maxPageWidth, pageSize.width());
                    maxPageHeight = Math.max(maxPageHeight, pageSize.height());
                }
                // The page box is fitted to whichever view side limits it. Example: a 600x800 box
                // in a 1080x1920 view has aspect 0.75 against 0.5625, so the width decides: ratio
                // 1.8, giving a page height of 1440.
                float ratio;
                // use the smaller of the width and height scales
                if (maxPageWidth / maxPageHeight > (float) viewWidth / (float) viewHeight) {
                    // fit width
                    ratio = (float) viewWidth / maxPageWidth;
                } else {
                    // fit height
                    ratio = (float) viewHeight / maxPageHeight;
                }
                // Pages run left to right starting at the left padding; contentWidth serves as the
                // running x position.
                contentWidth += readerView.contentPaddingLeft;
                // The strip is at least as tall as the view, so shorter pages can be centred in
                // it.
                contentHeight = Math.max(maxPageHeight * zoom * ratio, viewHeight);
                for (int i = 0; i < npages; i++) {
                    RectF pageSize = getZoomedPageRect(i);
                    RectF pageRect = scaleRect(pageSize, ratio);
                    // Each page is centred vertically, unless centring would put its top above the
                    // top padding; in that case it is pinned at the top padding.
                    float yOffset = (Math.max(viewHeight, contentHeight) - pageRect.height()) / 2;
                    if (yOffset > readerView.contentPaddingTop) {
                        pageRect.offset(contentWidth, yOffset);
                    } else {
                        pageRect.offset(contentWidth, readerView.contentPaddingTop);
                    }
                    contentWidth = contentWidth + pageRect.width() + pageGap;
                    pageRects.add(i, pageRect);
                }
                // Replaces the trailing gap with the right padding to get the final strip width.
                contentWidth = contentWidth - pageGap + readerView.contentPaddingRight;
                contentHeight += readerView.extraContentHeight;
                // A strip narrower than the view is moved right by half the free width, so it is
                // centred.
                if (contentWidth < viewWidth) {
                    float offset = (viewWidth - contentWidth) / 2;
                    RectF scratchRect;
                    for (Iterator it = pageRects.iterator(); it.hasNext(); ) {
                        scratchRect = (RectF) it.next();
                        scratchRect.offset(offset, 0);
                    }
                }
                // Top and bottom padding are counted into the height only under this condition;
                // otherwise the height stays as computed.
                if (contentHeight >= viewHeight || maxPageHeight >= contentHeight) {
                    contentHeight = contentHeight + (readerView.contentPaddingTop + readerView.contentPaddingBottom);
                }
            }
        } else {
            // Without fit-to-screen, the single column ignores the side paddings: pages are scaled
            // from the view width and zoom alone, then centred.
            if (!isDoublePage && isPortrait) {
                contentHeight += readerView.contentPaddingTop;
                if (readerView.pageSameWidth) {
                    // Each page is scaled to exactly viewWidth * zoom. For example, zoom 0.5 in a
                    // 1080 view gives 540-wide pages starting at x 270; at zoom 1 or more the
                    // offset is 0.
                    contentWidth = viewWidth * zoom;
                    for (int i = 0; i < npages; i++) {
                        RectF pageSize = getZoomedPageRect(i);
                        RectF pageRect = scaleRect(pageSize, contentWidth / pageSize.width());
                        pageRect.offset((Math.max(viewWidth, contentWidth) - pageRect.width()) / 2, contentHeight);
                        contentHeight = contentHeight + pageRect.height() + pageGap;
                        pageRects.add(i, pageRect);
                    }
                } else {
                    for (int i = 0; i < npages; i++) {
                        RectF pageSize = (RectF) pageSizes.get(i);
                        maxPageWidth = Math.max(maxPageWidth, pageSize.width());
                        maxPageHeight = Math.max(maxPageHeight, pageSize.height());
                    }
                    // One shared factor maps the widest page to the view width, so narrower pages
                    // stay narrower and are centred individually.
                    float scale = viewWidth / maxPageWidth;
                    contentWidth = maxPageWidth * scale * zoom;
                    for (int i = 0; i < npages; i++) {
                        RectF pageSize = getZoomedPageRect(i);
                        RectF pageRect = scaleRect(pageSize, scale);
                        pageRect.offset((Math.max(viewWidth, contentWidth) - pageRect.width()) / 2, contentHeight);
                        pageRects.add(i, pageRect);
                        contentHeight = contentHeight + pageRect.height() + pageGap;
                    }
                }
                // Same finishing steps as the fit-to-screen column: drop the trailing gap, add the
                // extra height, centre if short, then add bottom padding.
                contentHeight = contentHeight - pageGap + readerView.extraContentHeight;
                if (contentHeight < viewHeight) {
                    float offset = (viewHeight - contentHeight) / 2;
                    for (Iterator it = pageRects.iterator(); it.hasNext(); ) {
                        RectF scratchRect = (RectF) it.next();
                        scratchRect.offset(0, offset);
                    }
                }
                contentHeight = contentHeight + readerView.contentPaddingBottom;
            } else if (isDoublePage && isPortrait) {
                // Same pair placement and ratio rules as the fit-to-screen two-column layout.
                if (isDoublePage && isPortrait && !isCover) {
                    contentHeight = contentHeight + readerView.contentPaddingTop;
                    for (int i = 0; i < npages; i += 2) {
                        RectF pageSize = ((RectF) pageSizes.get(i));
                        leftPageWidth = pageSize.width();
                        if (i + 1 < npages) {
                            RectF pageSize2 = ((RectF) pageSizes.get(i + 1));
                            rightPageWidth = pageSize2.width();
                        }
                        float contentWidth2 = viewWidth - pageGap;
                        float ratio = contentWidth2 / (leftPageWidth + rightPageWidth);
                        contentWidth = (leftPageWidth + rightPageWidth) * ratio * zoom + pageGap;
                        float offsetH1 = leftPageWidth * ratio * zoom;
                        float offsetH = (Math.max(viewWidth, contentWidth) - contentWidth) / 2;
                        RectF pageRectA = getZoomedPageRect(i);
                        pageRectA = scaleRect(pageRectA, ratio);
                        pageRectA.offset(offsetH1 - pageRectA.width() + offsetH, contentHeight);
                        pageRects.add(i, pageRectA);
                        RectF pageRectB = new RectF();
                        if (i + 1 < npages) {
                            pageRectB.set(scaleRect(getZoomedPageRect(i + 1), ratio));
                            pageRectB.offset(offsetH1 + pageGap + offsetH, contentHeight);
                            pageRects.add(i + 1, pageRectB);
                        }
                        contentHeight = contentHeight + Math.max(pageRectA.height(), pageRectB.height()) + pageGap;
                    }
                    contentHeight = contentHeight - pageGap + readerView.extraContentHeight;
                    if (contentHeight < viewHeight) {
                        float offset2 = (viewHeight - contentHeight) / 2;
                        for (Iterator it = pageRects.iterator(); it.hasNext(); ) {
                            RectF scratchRect = (RectF) it.next();
                            scratchRect.offset(0, offset2);
                        }
                    }
                    contentHeight = contentHeight + readerView.contentPaddingBottom;
                } else if (isDoublePage && isPortrait && isCover) {
                    leftPageWidth = ((RectF) pageSizes.get(0)).width();
                    for (int i = 1; i < npages; i += 2) {
                        RectF pageSize = ((RectF) pageSizes.get(i));
                        leftPageWidth = Math.max(leftPageWidth, pageSize.width());
                        if (i + 1 < npages) {
                            RectF pageSize2 = ((RectF) pageSizes.get(i + 1));
                            rightPageWidth = Math.max(rightPageWidth, pageSize2.width());
                        }
                    }
                    float contentWidth3 = viewWidth - pageGap;
                    float ratio = contentWidth3 / (leftPageWidth + rightPageWidth);
                    contentWidth = (leftPageWidth + rightPageWidth) * ratio * zoom + pageGap;
                    float offset3 = leftPageWidth * ratio * zoom;
                    float offsetH = (Math.max(viewWidth, contentWidth) - contentWidth) / 2;
                    RectF pageRectA = getZoomedPageRect(0);
                    pageRectA = scaleRect(pageRectA, ratio);
                    pageRectA.offset(offsetH + (contentWidth - pageRectA.width()) / 2, readerView.contentPaddingTop);
                    pageRects.add(0, pageRectA);
                    contentHeight = contentHeight + pageRectA.height() + pageGap + readerView.contentPaddingTop;
                    for (int i = 1; i < npages; i += 2) {
                        RectF pageRectB2 = scaleRect(getZoomedPageRect(i), ratio);
                        pageRectB2.offset(offset3 - pageRectB2.width() + offsetH, contentHeight);
                        pageRects.add(i, pageRectB2);
                        RectF pageRectB = new RectF();
                        if (i + 1 < npages) {
                            pageRectB.set(scaleRect(getZoomedPageRect(i + 1), ratio));
                            pageRectB.offset(offset3 + pageGap + offsetH, contentHeight);
                            pageRects.add(i + 1, pageRectB);
                        }
                        contentHeight = contentHeight + Math.max(pageRectB2.height(), pageRectB.height()) + pageGap;
                    }
                    contentHeight = contentHeight - pageGap;
                    if (contentHeight < viewHeight) {
                        float offset2 = (viewHeight - contentHeight) / 2;
                        for (Iterator it = pageRects.iterator(); it.hasNext(); ) {
                            RectF scratchRect = (RectF) it.next();
                            scratchRect.offset(0, offset2);
                        }
                    }
                    contentHeight = contentHeight + readerView.contentPaddingBottom;
                }
            } else {
                // horizontal layout
                for (int i = 0; i < npages; i++) {
                    RectF pageSize = (RectF) pageSizes.get(i);
                    maxPageHeight = Math.max(maxPageHeight, pageSize.height());
                }
                float scale = viewHeight / maxPageHeight;
                // Unlike the fit-to-screen strip, x starts at 0 with no left padding, and no right
                // padding is added at the end.
                contentHeight = viewHeight * zoom;
                for (int i = 0; i < npages; i++) {
                    RectF pageSize = getZoomedPageRect(i);
                    RectF pageRect = scaleRect(pageSize, scale);
                    float yOffset = (Math.max(viewHeight, contentHeight) - pageRect.height()) / 2;
                    if (yOffset > readerView.contentPaddingTop) {
                        pageRect.offset(contentWidth, yOffset);
                    } else {
                        pageRect.offset(contentWidth, readerView.contentPaddingTop);
                    }
                    pageRects.add(i, pageRect);
                    contentWidth = contentWidth + pageRect.width() + pageGap;
                }
                // Drops the trailing gap; if the strip is narrower than the view, it is centred
                // horizontally below.
                contentWidth = contentWidth - pageGap;
                contentHeight += readerView.extraContentHeight;
                if (contentWidth < viewWidth) {
                    float offset = (viewWidth - contentWidth) / 2;
                    RectF scratchRect;
                    for (Iterator it = pageRects.iterator(); it.hasNext(); ) {
                        scratchRect = (RectF) it.next();
                        scratchRect.offset(offset, 0);
                    }
                }
                // Same padding condition as the fit-to-screen strip.
                if (contentHeight >= viewHeight || maxPageHeight >= contentHeight) {
                    contentHeight = contentHeight + (readerView.contentPaddingTop + readerView.contentPaddingBottom);
                }
            }
        }
    }

    @Override
    public float getContentWidth() {
        return contentWidth;
    }

    /**
     * Get horizontal padding
     */
    public float getHorizontalPadding(float pageWidth) {
        float padding = readerView.fixedContentPadding ? contentWidth - pageWidth : Math.max(viewWidth, contentWidth) - pageWidth;
        if (readerView.contentPaddingLeft <= 0 || readerView.contentPaddingRight <= 0) {
            if (readerView.contentPaddingLeft > 0) {
                if (readerView.contentPaddingLeft <= padding) {
                    padding = readerView.contentPaddingLeft;
                }
            } else if (readerView.contentPaddingRight > 0) {
                padding = (readerView.fixedContentPadding ? contentWidth : Math.max(viewWidth, contentWidth)) - readerView.contentPaddingRight - pageWidth;
            } else {
                padding = padding / 2;
            }
        } else if (readerView.contentPaddingLeft != readerView.contentPaddingRight) {
            padding = readerView.contentPaddingLeft;
        } else {
            padding = padding / 2;
        }
        return padding;
    }

    @Override
    public float getContentHeight() {
        return contentHeight;
    }

    @Override
    public PageLayout setPageSizes(List pageSizes) {
        this.pageSizes = pageSizes;
        return this;
    }

    @Override
    public PageLayout setFitToScreen(boolean fitToScreen) {
        this.fitToScreen = fitToScreen;
        return this;
    }

    /**
     * Return a scaled copy of the rect
     */
    private RectF scaleRect(RectF rect, float scale) {
        return new RectF(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale);
    }
}
