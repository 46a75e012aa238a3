/*
 * Computes where each page of a document sits, in scaled content coordinates, for a reader view
 * that shows one or two pages per row. The view can scroll horizontally or vertically, and in
 * double-page mode the first page can stand alone as a cover. Callers pass raw page rectangles
 * with setPageSizes and a scale with setScale, then call layoutPages. That method reads the view's
 * size, margins and mode flags, then rebuilds layoutRects together with the total contentWidth and
 * contentHeight. Each rectangle is the page size times the scale times a fit factor, chosen by
 * comparing the aspect ratio of the page or page pair with the view's, and is then offset into its
 * slot. getLayoutRect, getPageScale and the content size getters only report the most recent
 * layout, so after a size, scale or mode change they stay stale until layoutPages runs again.
 */
package com.bririzo.ui.reader;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class PageLayoutManager extends PageLayout {

    /**
     * Laid-out page rectangles, indexed like pageSizes. Each layoutPages call replaces this list,
     * and getLayoutRect and getPageScale read it.
     */
    private ArrayList layoutRects;
    private boolean flipped = false;
    /**
     * Unscaled page rectangles as passed to setPageSizes. The list is held by reference and is
     * read, never modified, by the layout and the getters.
     */
    private List pageSizes;
    /**
     * Supplies the view size, margins, fit flags and display modes, read afresh on every layout.
     * In single-page vertical mode the layout may reset its left and right margins to zero.
     */
    private ReaderView readerView;
    private float startX = 0;
    private float startY = 0;
    /**
     * Scratch sums for the current two-page row, from unscaled sizes: rowWidth adds both widths
     * and rowHeight takes the taller page.
     */
    private float rowWidth = 0f;
    private float rowHeight = 0f;
    /**
     * Largest unscaled page width and height, or only the current page's size in the individually
     * fitted horizontal mode. Reset to 0 at the start of each layout.
     */
    private float maxWidth = 0;
    private float maxHeight = 0;

    /**
     * Total size of the laid-out content in scaled units, including gaps, margins and extra bottom
     * space. A layout that returns early keeps the previous values.
     */
    private float contentWidth;
    private float contentHeight;

    public PageLayoutManager(ReaderView readerView) {
        this.readerView = readerView;
    }

    /**
     * Returns the page rectangle multiplied by the current scale. A missing or empty list, or an
     * index at or past its end, yields a new empty RectF instead.
     */
    private RectF getScaledRect(int pageIndex) {
        if(pageSizes == null || pageSizes.size() == 0 || pageSizes.size() <= pageIndex) {
            return new RectF();
        }
        return scaleRect((RectF) pageSizes.get(pageIndex), scale);
    }

    /**
     * Returns the stored unscaled rectangle itself, not a copy. An index at or past the end of the
     * list gets a new empty RectF.
     */
    @Override
    RectF getPageSize(int pageIndex) {
        if(pageSizes == null || pageSizes.size() == 0 || pageSizes.size() <= pageIndex) {
            return new RectF();
        }
        return (RectF) pageSizes.get(pageIndex);
    }

    /**
     * Effective factor from the unscaled page to its laid-out rectangle, taken as a width ratio,
     * so it folds in both the scale and the fit factor. For example, a 600-wide page laid out 1080
     * wide gives 1.8. Any missing list, short list or empty rectangle returns 1, which also avoids
     * dividing by a zero width.
     */
    @Override
    float getPageScale(int pageIndex) {
        if(pageSizes == null || layoutRects == null || pageSizes.size() == 0 || layoutRects.size() == 0) {
            return 1f;
        }
        if(pageSizes.size() <= pageIndex || layoutRects.size() <= pageIndex) {
            return 1f;
        }
        RectF pageSize = (RectF) pageSizes.get(pageIndex);
        RectF layoutRect = (RectF) layoutRects.get(pageIndex);
        if(pageSize == null || pageSize.isEmpty() || layoutRect == null || layoutRect.isEmpty()) {
            return 1f;
        }
        return layoutRect.width() / pageSize.width();
    }

    /**
     * Stores the scale and returns this for chaining. Nothing is recomputed here, so layoutPages
     * must run afterwards before layoutRects and the content size reflect the new scale.
     */
    @Override
    public PageLayout setScale(float scale) {
        this.scale = scale;
        return PageLayoutManager.this;
    }

    /**
     * Returns the list's own RectF, so a caller that changes it alters the stored layout until the
     * next layoutPages. An index at or past the end gets a fresh empty rect.
     */
    @Override
    public RectF getLayoutRect(int pageIndex) {
        if(layoutRects == null || layoutRects.size() == 0 || layoutRects.size() <= pageIndex) {
            return new RectF();
        }
        return (RectF) layoutRects.get(pageIndex);
    }

    @Override
    public void layoutPages() {
        // 检查页面大小数据是否有效
        if(pageSizes == null || pageSizes.size() == 0){
            // Nothing to place, so layoutRects and the content size keep whatever the previous
            // layout produced.
            return;
        }
        
        // 初始化页面布局所需的基础变量
        startX = 0;
        startY = 0;
        rowWidth = 0;
        rowHeight = 0;
        maxWidth = 0;
        maxHeight = 0;
        
        // 从阅读器视图获取当前的布局模式配置
        boolean isVerticalMode = readerView.isVerticalMode();  // 是否为垂直滚动模式
        // Only the double-page branches read this flag. The single-page layouts treat page 0 like
        // any other page.
        boolean isCoverPageMode = readerView.isCoverPageMode(); // 是否为封面页模式
        // The six branches below cover every combination of the three flags, so exactly one of
        // them runs.
        boolean isDoublePageMode = readerView.isDoublePageMode(); // 是否为双页模式
        
        // The early return guarantees at least one page here, so reading index 0 for a cover below
        // is in range.
        int pageCount = pageSizes.size();
        
        // 创建一个数组，用于存储每个页面的布局矩形（位置和大小）
        layoutRects = new ArrayList(pageCount);

        // The view size is read on every layout, so a resize takes effect only on the next call.
        viewWidth = readerView.getWidth();
        viewHeight = readerView.getHeight();
        
        // 初始化内容的总宽度和总高度
        contentWidth = 0;
        contentHeight = 0;

        // 单页水平滚动布局
        if(!isDoublePageMode && !isVerticalMode) { //single page and horizontal scroll

            // 每个页面单独缩放以适应视图
            if (readerView.fitPageIndividually) {
                // 逐页处理每个页面的布局
                for (int i = 0; i < pageCount; i++) {
                    // maxWidth and maxHeight hold just this page's size here, because each page
                    // gets its own fit factor.
                    RectF pageSize = (RectF) pageSizes.get(i);
                    maxWidth = pageSize.width();
                    maxHeight = pageSize.height();
                    
                    // 根据容器和页面尺寸比例决定是按宽度还是按高度缩放
                    // 如果容器宽高比大于页面宽高比，按高度缩放；否则按宽度缩放
                    float pageScaleValue = (maxWidth / maxHeight) > (viewWidth / viewHeight) ?
                            viewWidth / maxWidth : viewHeight / maxHeight  ;
                    
                    // 内容高度取已排页面中缩放后的最大页面高度与视图高度中的较大值
                    contentHeight =  Math.max(contentHeight, Math.max(maxHeight * scale * pageScaleValue, viewHeight));
                    // Example with scale 1 and a 1080x1920 view: a 600x800 page has aspect 0.75,
                    // wider than the view's 0.5625. It therefore fits to width with factor
                    // 1080/600 = 1.8, giving 1080x1440, and contentHeight becomes max(1440, 1920)
                    // = 1920.
                    float pageScaleWidth = (maxWidth * scale * pageScaleValue);
                    
                    // 获取实际的页面尺寸并应用缩放
                    RectF scaleRect = getScaledRect(i);
                    // getScaledRect already applied the scale, so this ratio equals pageScaleValue
                    // (1.8 in the example). The rect below ends up as page × scale ×
                    // pageScaleValue.
                    float width = pageScaleWidth / scaleRect.width();
                    scaleRect = scaleRect(scaleRect, width);
                    
                    // 计算水平和垂直方向的居中偏移量
                    float pageHorizontalOffset = (viewWidth - scaleRect.width()) / 2;
                    
                    // The page is centered against the running maximum height, that is, only
                    // relative to the pages laid out so far; it never sits above the top margin.
                    // In the example, (1920 − 1440) / 2 = 240.
                    float pageVerticalOffset = ((contentHeight) - scaleRect.height()) / 2;
                    if (pageVerticalOffset < readerView.marginTop) {
                        pageVerticalOffset = readerView.marginTop;
                    }
                    
                    // 根据是否需要添加间距来定位页面
                    if (pageHorizontalOffset < pageGap/2) {
                        // The page leaves less than half a gap free on each side, so pages are
                        // butted together with one pageGap between them, and the gap after the
                        // last page is removed below. Both arms place the page at contentWidth.
                        if (i == 0) {
                            scaleRect.offset(contentWidth, pageVerticalOffset); // 第一页不需要前面的间距
                        } else {
                            scaleRect.offset(contentWidth, pageVerticalOffset); // 间距已计入起始位置
                        }
                        contentWidth += scaleRect.width() + pageGap; // 更新下一页的起始位置
                        
                        // 最后一页结束时减去多加的间距
                        if (i == (pageCount - 1)) {
                            contentWidth -= pageGap;
                        }
                    } else {
                        // A narrower page gets a slot one full view width wide and is centered in
                        // it. For example, a 900-wide page in a 1080 view with pageGap 20 sits 90
                        // into its slot.
                        scaleRect.offset(contentWidth + pageHorizontalOffset, pageVerticalOffset);
                        contentWidth += viewWidth; // 页面占据整个视图宽度时，更新位置
                    }
                    // Exactly i rects precede this one, so add(i, …) appends and the list index
                    // matches the page index.
                    layoutRects.add(i, scaleRect);
                }
            } else {
                // 找到所有页面的最大尺寸，然后统一缩放
                for (int i = 0; i < pageCount; i++) {
                    RectF pageSize = (RectF) pageSizes.get(i);
                    // The uniform factor comes from the largest width and the largest height,
                    // which may belong to different pages.
                    maxWidth = Math.max(maxWidth, pageSize.width());
                    maxHeight = Math.max(maxHeight, pageSize.height());
                }
                // 根据最大页面尺寸计算统一的缩放比例
                float width;
                // Same aspect test as the per-page branch, applied once to the largest dimensions.
                // All pages share this factor and so keep their relative sizes.
                if ((maxWidth / maxHeight) > (viewWidth / viewHeight)) {
                    width = viewWidth / maxWidth;
                } else {
                    width = viewHeight / maxHeight;
                }
                
                // Pages shorter than the tallest are centered vertically within this height below.
                contentHeight = Math.max(maxHeight * scale * width, viewHeight);
                
                // 处理所有页面
                for (int i = 0; i < pageCount; i++) {
                    RectF pageSize = getScaledRect(i);
                    pageSize = scaleRect(pageSize, width);
                    
                    // 计算居中偏移
                    float pageHorizontalOffset = (viewWidth - pageSize.width()) / 2;
                    float pageVerticalOffset = ((contentHeight) - pageSize.height()) / 2;
                    if (pageVerticalOffset < readerView.marginTop) {
                        pageVerticalOffset = readerView.marginTop;
                    }
                    
                    // Same placement rule as the per-page branch: pages are butted with gaps when
                    // they nearly fill the width, and otherwise get one centered view-wide slot
                    // each.
                    if (pageHorizontalOffset < pageGap/2) {
                        if (i == 0) {
                            pageSize.offset(contentWidth, pageVerticalOffset);
                        } else {
                            pageSize.offset(contentWidth, pageVerticalOffset);
                        }
                        
                        contentWidth += pageSize.width() + pageGap;
                        if (i == (pageCount - 1)) {
                            contentWidth -= pageGap;
                        }
                    } else {
                        pageSize.offset(contentWidth + pageHorizontalOffset, pageVerticalOffset);
                        contentWidth += viewWidth;
                    }
                    layoutRects.add(i, pageSize);
                }
            }

            // 加上上下边距
            if(contentHeight >= viewHeight || maxHeight >= contentHeight) {
                // Both loops leave contentHeight at or above viewHeight, so the top and bottom
                // margins are added to it here.
                contentHeight += readerView.marginTop + readerView.marginBottom;
            }
        } 
        // 单页垂直滚动布局 - 纵向排列
        else if(!isDoublePageMode && isVerticalMode) { //single page and vertical scroll

            // 左右边距之和不小于视图宽度时清除边距
            if (readerView.marginLeft + readerView.marginRight >= viewWidth) {
                // Margins that would leave no width for a page are cleared on the view itself, so
                // the change lasts beyond this layout.
                readerView.marginLeft = 0;
                readerView.marginRight = 0;
            }

            // 同样先计算最大页面尺寸
            for (int i = 0; i < pageCount; i++) {
                RectF pageSize = (RectF) pageSizes.get(i);
                maxWidth = Math.max(maxWidth, pageSize.width());
                maxHeight = Math.max(maxHeight, pageSize.height());
            }
            // The scale applies to the view width but the margins are subtracted unscaled. At
            // scale 2 with a 1080 view and 40+40 margins, the fit width is 2160 − 80 = 2080.
            float scaledViewWidth = viewWidth * scale;
            float totalMarginWidth = readerView.marginLeft + readerView.marginRight;
            float viewWidthWithoutPaddingMargin = scaledViewWidth - totalMarginWidth;

            if (readerView.fitPageIndividually) {
                if (readerView.fitWidth) {
                    // contentWidth must be set before the loop because getStartMargin reads it to
                    // position each page.
                    contentWidth = scaledViewWidth;
                } else {
                    contentWidth = (viewWidth - totalMarginWidth) * scale;
                }

                // 每页按宽度单独缩放，超出可用高度时改按高度缩放
                for (int i = 0; i < pageCount; i++) {
                    RectF pageSize = getScaledRect(i);
                    // getScaledRect already includes the scale, so this factor maps the scaled
                    // page onto the target width. Every page comes out equally wide unless the
                    // height cap below applies.
                    float width = (readerView.fitWidth ? viewWidthWithoutPaddingMargin : contentWidth) / pageSize.width();
                    float scaledHeight = pageSize.height() * width;
                    // Usable height for this page in scaled units: the view height minus both
                    // vertical margins, and minus one pageGap after the first page.
                    float availableHeight = (viewHeight - (i == 0 ? 0 : pageGap) - readerView.marginTop - readerView.marginBottom) * scale;
                    // A page that is too tall is refit by height instead. At scale 1, with a
                    // 1080x1920 view, zero margins and pageGap 20, a later 600x1600 page fit to
                    // width would be 2880 tall, which exceeds 1900. The factor becomes 1900/1600 =
                    // 1.1875, giving 712.5x1900.
                    if (scaledHeight > availableHeight) {
                        width = availableHeight / pageSize.height();
                    }
                    pageSize = scaleRect(pageSize, width);

                    // The horizontal position comes from getStartMargin, which combines the
                    // contentWidth set above with the view's margins.
                    float pageHorizontalOffset = getStartMargin(pageSize.width());
                    float pageVerticalOffset = (viewHeight - pageSize.height()) / 2;

                    // (viewHeight − height) / 2 < pageGap / 2 means the page is taller than
                    // viewHeight − pageGap. Such pages stack under the previous one with one
                    // pageGap, and the last gap is removed. Shorter pages get a whole viewHeight
                    // slot and are centered in it.
                    if (pageVerticalOffset < pageGap/2) {
                        if (i == 0) {
                            pageSize.offset(pageHorizontalOffset, contentHeight);
                        } else {
                            pageSize.offset(pageHorizontalOffset, contentHeight);
                        }
                        contentHeight += pageSize.height() + pageGap;

                        // 最后一页减去多加的间距
                        if (i == (pageCount - 1)) {
                            contentHeight -= pageGap;
                        }
                    } else {
                        pageSize.offset(pageHorizontalOffset, contentHeight + pageVerticalOffset);
                        contentHeight += viewHeight;
                    }

                    layoutRects.add(i, pageSize);
                }
            } else {
                float width;
                float availableHeight = viewHeight;
                // One factor for all pages. Wide pages fit the view width: the full width with
                // fitWidth, otherwise the width minus the margins.
                if ((maxWidth / maxHeight) > (viewWidth / availableHeight)) {
                    if(readerView.fitWidth) {
                        width = viewWidth / maxWidth;
                    } else {
                        width = (viewWidth - totalMarginWidth) / maxWidth;
                    }
                } else {
                    // Tall pages fit a height, which without fitWidth is capped at the usable
                    // width. For example, a 1080x1920 view with 40+40 margins gives
                    // availableHeight 1000, so a largest page of 500x1000 gets factor 1 and stays
                    // 500x1000.
                    if (!readerView.fitWidth && availableHeight > (viewWidth - totalMarginWidth)) {
                        availableHeight = viewWidth - totalMarginWidth;
                    }
                    width = availableHeight / maxHeight;
                }

                // With fitWidth the content is at least one view wide. Otherwise it is exactly the
                // widest scaled page, and getStartMargin widens that to viewWidth when placing
                // pages.
                if(readerView.fitWidth) {
                    contentWidth = Math.max(maxWidth * width * scale, viewWidth);
                } else {
                    contentWidth = maxWidth * width * scale;
                }
                
                // 逐页处理，纵向排列
                for (int i = 0; i < pageCount; i++) {
                    RectF pageSize = getScaledRect(i);
                    // With fitWidth, each page is refit to the scaled view width minus the
                    // margins, replacing the uniform factor. Without it, every page uses the
                    // uniform factor.
                    width = readerView.fitWidth ? (viewWidthWithoutPaddingMargin) / pageSize.width() : width;
                    pageSize = scaleRect(pageSize, width);
                    
                    // 计算居中偏移
                    float pageHorizontalOffset = getStartMargin(pageSize.width());
                    float pageVerticalOffset = (viewHeight - pageSize.height()) / 2;
                    
                    // Same stacking-or-slot rule as the individually fitted branch above.
                    if (pageVerticalOffset < pageGap/2) {
                        if (i == 0) {
                            pageSize.offset(pageHorizontalOffset, contentHeight);
                        } else {
                            pageSize.offset(pageHorizontalOffset, contentHeight);
                        }
                        contentHeight += pageSize.height() + pageGap;

                        // 最后一页减去多加的间距
                        if (i == (pageCount - 1)) {
                            contentHeight -= pageGap;
                        }
                    } else {
                        pageSize.offset(pageHorizontalOffset, contentHeight + pageVerticalOffset);
                        contentHeight += viewHeight;
                    }

                    layoutRects.add(i, pageSize);
                }
            }
        } 
        else if(isDoublePageMode && isVerticalMode && !isCoverPageMode) { //double page and vertical scroll and not cover page

            // 两页一组的处理，跳过封面页模式
            for(int i = 0; i < pageCount; i = i + 2) {
                // 获取连续的两个页面尺寸
                RectF leftPageSize = (RectF) pageSizes.get(i);
                // When there is no page i+1, this stays an empty RectF and adds zero width and
                // height to the row.
                RectF rightPageSize = new RectF();
                if(i + 1 < pageCount) {
                    rightPageSize.set((RectF) pageSizes.get(i + 1));
                }
                
                // 计算双页合并的总尺寸
                rowWidth = leftPageSize.width() + rightPageSize.width();
                rowHeight = Math.max(leftPageSize.height(), rightPageSize.height());
                
                // 根据合并后的宽高比计算缩放比例
                float widthScale;
                // The pair plus one gap is compared with the view's aspect ratio: wide rows fit
                // the view width and tall rows fit the view height.
                if( ((rowWidth+pageGap) / rowHeight) > (viewWidth / viewHeight)) {
                    widthScale = viewWidth / (rowWidth+pageGap);
                    // A lone last page in a multi-page document has its factor halved, so it comes
                    // out close to the size of a paired page. With 600x800 pages, pageGap 20 and a
                    // 1080x1920 view, a pair gets 1080/1220 ≈ 0.885, while a lone page gets
                    // 1080/620 ≈ 1.742, halved to ≈ 0.871.
                    if(pageCount > 1 && i + 1 >= pageCount){
                        widthScale = widthScale / 2;
                    }
                } else {
                    widthScale = viewHeight / rowHeight;
                }

                // Recomputed for each row and used to center that row, so after the loop it holds
                // the last row's value.
                contentWidth = Math.max(rowWidth * scale * widthScale, viewWidth);

                // Calculate pageSize with scale, then apply zoomScale
                RectF leftScaledRect = scaleRect(getScaledRect(i), widthScale);
                
                RectF rightScaledRect = new RectF();
                if(i + 1 < pageCount) {
                    rightScaledRect.set(scaleRect(getScaledRect(i + 1), widthScale));
                }
                float pageHorizontalOffset = (contentWidth - (leftScaledRect.width()) - pageGap - (rightScaledRect.width())) / 2;

                float maxPageHeight = Math.max((leftScaledRect.height()),(rightScaledRect.height()));
                // 如果合并的双页高度小于视图高度，则垂直居中显示
                if(pageGap + maxPageHeight < viewHeight) {
                    float pageVerticalOffset = (viewHeight - (leftScaledRect.height())) / 2;
                    leftScaledRect.offset(pageHorizontalOffset, contentHeight + pageVerticalOffset);

                    // 放置右侧页面（如果存在）
                    if (i + 1 < pageCount) {
                        pageVerticalOffset = (viewHeight - (rightScaledRect.height())) / 2;
                        rightScaledRect.offset(leftScaledRect.right + pageGap, contentHeight + pageVerticalOffset);
                    }
                    contentHeight += viewHeight;
                } else {
                    // 否则，在高度方向调整位置
                    float pageVerticalOffset = (maxPageHeight  - (leftScaledRect.height() )) / 2;
                    // Only the first row starts at the very top. Later rows start half a gap down,
                    // and each row also advances contentHeight by half a gap, so consecutive rows
                    // end up a full pageGap apart.
                    if (i == 0) {
                        leftScaledRect.offset(pageHorizontalOffset, contentHeight + pageVerticalOffset);
                    } else {
                        leftScaledRect.offset(pageHorizontalOffset, contentHeight + pageGap / 2 + pageVerticalOffset);
                    }

                    if (i + 1 < pageCount) {
                        pageVerticalOffset = (maxPageHeight - (rightScaledRect.height())) / 2;
                        if (i == 0) {
                            rightScaledRect.offset(leftScaledRect.right + pageGap, contentHeight + pageVerticalOffset);
                        } else {
                            rightScaledRect.offset(leftScaledRect.right + pageGap, contentHeight + (pageGap / 2) + pageVerticalOffset);
                        }
                    }

                    contentHeight = contentHeight + (maxPageHeight + (pageGap / 2));
                    if (i + 2 >= pageCount) {
                        contentHeight = contentHeight - (pageGap / 2);
                    }
                }
                
                // 添加布局矩形到列表
                layoutRects.add(i, leftScaledRect);
                if (!rightScaledRect.isEmpty()) {
                    layoutRects.add(i + 1, rightScaledRect);
                }
            }
        }
        else if(isDoublePageMode && isVerticalMode && isCoverPageMode){ //double page and vertical scroll and cover page

            // 封面页单独处理
            rowWidth = ((RectF) pageSizes.get(0)).width();
            rowHeight = ((RectF) pageSizes.get(0)).height();
            
            // 封面页宽高比计算
            float widthScale;
            if( ((rowWidth+pageGap) / rowHeight) > (viewWidth / viewHeight)) {
                widthScale = viewWidth / (rowWidth+pageGap);
                // Halved when more pages follow, so a wide cover comes out near the size of one
                // page of a later pair rather than filling the whole width.
                if(pageCount > 1){
                    widthScale = widthScale / 2;
                }
            } else {
                widthScale = viewHeight / rowHeight;
            }

            contentWidth = Math.max(rowWidth * scale * widthScale, viewWidth);
            
            // 封面页单独处理
            RectF coverPageRect = scaleRect(getScaledRect(0), widthScale);
            float pageHorizontalOffset = (contentWidth - (coverPageRect.width())) / 2;
            // 如果封面页高度小于视图，则垂直居中
            if((coverPageRect.height() + (pageGap / 2)) < viewHeight) {
                float pageVerticalOffset = (viewHeight - (coverPageRect.height())) / 2;
                coverPageRect.offset(pageHorizontalOffset, pageVerticalOffset);
                contentHeight = viewHeight;
            } else {
                float pageVerticalOffset = 0;
                coverPageRect.offset(pageHorizontalOffset, pageVerticalOffset);
                contentHeight = (coverPageRect.height()) + (pageGap / 2);
            }
            layoutRects.add(0, coverPageRect);

            for(int i = 1; i < pageCount; i = i + 2) {
                // 常规双页布局，与之前类似
                RectF leftPageSize = (RectF) pageSizes.get(i);
                RectF rightPageSize = new RectF();
                if(i + 1 < pageCount) {
                    rightPageSize.set((RectF) pageSizes.get(i + 1));
                }

                rowWidth = leftPageSize.width() + rightPageSize.width();
                rowHeight = Math.max(leftPageSize.height(), rightPageSize.height());
                if( ((rowWidth + pageGap) / rowHeight) > (viewWidth / viewHeight)) {
                    widthScale = viewWidth / (rowWidth + pageGap);
                    // The loop starts at i = 1, so pageCount is at least 2 here and a lone last
                    // page is always halved.
                    if(i + 1 >= pageCount){
                        widthScale = widthScale / 2;
                    }
                } else {
                    widthScale = viewHeight / rowHeight;
                }

                contentWidth = Math.max(rowWidth* scale * widthScale, viewWidth);

                // Calculate pageSize with scale, then apply zoomScale
                // Left Page
                RectF leftScaledRect = scaleRect(getScaledRect(i), widthScale);

                // Right Page
                RectF rightScaledRect = new RectF();
                if(i + 1 < pageCount) {
                    rightScaledRect.set(scaleRect(getScaledRect(i + 1), widthScale));
                }
                pageHorizontalOffset = (contentWidth - leftScaledRect.width() - pageGap - rightScaledRect.width()) / 2;

                float maxPageHeight = Math.max(leftScaledRect.height(), rightScaledRect.height());

                if(pageGap + maxPageHeight < viewHeight) {
                    float pageVerticalOffset = (viewHeight - leftScaledRect.height()) / 2;
                    leftScaledRect.offset(pageHorizontalOffset, contentHeight + pageVerticalOffset);

                    if(i+1 < pageCount) {
                        pageVerticalOffset = (viewHeight - rightScaledRect.height()) / 2;
                        rightScaledRect.offset( leftScaledRect.right + pageGap, contentHeight + pageVerticalOffset);
                    }

                    contentHeight += viewHeight;
                } else {
                    float pageVerticalOffset = (maxPageHeight - leftScaledRect.height()) / 2;
                    // Every row gets the half-gap top offset here, because the cover already
                    // occupies the top of the content.
                    leftScaledRect.offset(pageHorizontalOffset, contentHeight + (pageGap / 2) + pageVerticalOffset);

                    if (i + 1 < pageCount) {
                        pageVerticalOffset = (maxPageHeight - rightScaledRect.height()) / 2;
                        rightScaledRect.offset(leftScaledRect.right + pageGap,  contentHeight + (pageGap / 2) + pageVerticalOffset);
                    }

                    contentHeight = contentHeight + (maxPageHeight + (pageGap / 2));
                    if (i + 2 >= pageCount) {
                        contentHeight = contentHeight - (pageGap / 2);
                    }
                }

                layoutRects.add(i, leftScaledRect);
                if (!rightScaledRect.isEmpty()) {
                    layoutRects.add(i + 1, rightScaledRect);
                }
            }
        }
        else if(isDoublePageMode && !isVerticalMode && !isCoverPageMode){ //double page and horizontal scroll and not cover page
            for(int i = 0; i < pageCount; i = i + 2) {
                RectF leftPageSize = (RectF) pageSizes.get(i);
                RectF rightPageSize = new RectF();
                if(i + 1 < pageCount) {
                    rightPageSize.set((RectF) pageSizes.get(i + 1));
                }

                rowWidth = leftPageSize.width() + rightPageSize.width();
                rowHeight = Math.max(leftPageSize.height(), rightPageSize.height());

                float widthScale;
                if( ((rowWidth + pageGap) / rowHeight) > (viewWidth / viewHeight)) {
                    widthScale = viewWidth / (rowWidth + pageGap);
                    // The check is on the right rect being empty, which holds both when there is
                    // no page i+1 and when that page's size is empty.
                    if(pageCount > 1 && rightPageSize.isEmpty()){
                        widthScale = widthScale / 2;
                    }
                } else {
                    widthScale = viewHeight / rowHeight;
                }

                // Recomputed for each row, so pages are centered against their own row's height,
                // and after the loop it holds the last row's value.
                contentHeight = Math.max(rowHeight * scale * widthScale, viewHeight);

                // Calculate pageSize with scale, then apply zoomScale
                RectF leftScaledRect = scaleRect(getScaledRect(i), widthScale);
                // Right Page
                RectF rightScaledRect = new RectF();
                if(i + 1 < pageCount) {
                    rightScaledRect.set(scaleRect(getScaledRect(i + 1), widthScale));
                }

                // Centered vertically within the row height, but never above the view's top
                // margin.
                float pageVerticalOffset = (contentHeight - (leftScaledRect.height())) / 2;
                if (pageVerticalOffset < readerView.marginTop) {
                    pageVerticalOffset = readerView.marginTop;
                }

                // 如果两页的总宽度小于视图宽度，则居中显示
                if((leftScaledRect.width() + rightScaledRect.width()) + pageGap < viewWidth){
                    float pageHorizontalOffset =  (viewWidth - leftScaledRect.width() - pageGap - rightScaledRect.width()) / 2;
                    leftScaledRect.offset(contentWidth + pageHorizontalOffset, pageVerticalOffset);
                    contentWidth += viewWidth;
                } else {
                    if ( i == 0) {
                        leftScaledRect.offset(contentWidth, pageVerticalOffset);
                    } else {
                        leftScaledRect.offset(contentWidth + (pageGap / 2), pageVerticalOffset);
                    }

                    // Advances by both widths plus two gaps, one between the pages and one after
                    // the pair; half a gap is taken back after the last row.
                    contentWidth += (leftScaledRect.width() + rightScaledRect.width()) + (pageGap * 2);
                    if(i + 2 >= pageCount){
                        contentWidth -= (pageGap / 2);
                    }
                }

                // 调整右侧页面位置
                if (i + 1 < pageCount) {
                    pageVerticalOffset = (contentHeight - (rightScaledRect.height())) / 2;
                    if (pageVerticalOffset < readerView.marginTop) {
                        pageVerticalOffset = readerView.marginTop;
                    }
                    // The right page always sits pageGap after the left page's right edge, with
                    // its own vertical centering.
                    rightScaledRect.offset(leftScaledRect.right + pageGap, pageVerticalOffset);
                }

                layoutRects.add(i, leftScaledRect);
                if (!rightScaledRect.isEmpty()) {
                    layoutRects.add(i + 1, rightScaledRect);
                }
            }

            // contentHeight is at least viewHeight after the loop, so the vertical margins are
            // added.
            if(contentHeight >= viewHeight || rowHeight >= contentHeight) {
                contentHeight += readerView.marginTop + readerView.marginBottom;
            }
        }
        else if(isDoublePageMode && !isVerticalMode && isCoverPageMode){ //double page and horizontal scroll and cover page
            rowWidth = ((RectF) pageSizes.get(0)).width();
            rowHeight = ((RectF) pageSizes.get(0)).height();

            float widthScale;
            if( ((rowWidth + pageGap) / rowHeight) > (viewWidth / viewHeight)) {
                widthScale = viewWidth / (rowWidth + pageGap);
                // Halved when more pages follow, matching the vertical cover branch.
                if(pageCount > 1){
                    widthScale = widthScale / 2;
                }
            } else {
                widthScale = viewHeight / rowHeight;
            }

            contentHeight = Math.max(rowHeight * scale * widthScale, viewHeight);
            RectF coverPageRect = scaleRect(getScaledRect(0), widthScale);
            float pageVerticalOffset = (contentHeight - (coverPageRect.height())) / 2;
            if (pageVerticalOffset < readerView.marginTop) {
                pageVerticalOffset = readerView.marginTop;
            }

            // A cover narrower than the view minus one gap fills the first screen, centered.
            // Otherwise it sits at x 0, and the content width starts at its width plus half a gap.
            if((coverPageRect.width() + pageGap) < viewWidth) {
                float pageHorizontalOffset = (viewWidth  - (coverPageRect.width())) / 2;
                coverPageRect.offset(pageHorizontalOffset, pageVerticalOffset);
                contentWidth = viewWidth;
            } else {
                coverPageRect.offset(0, pageVerticalOffset);
                contentWidth = ((coverPageRect.width())) + (pageGap / 2);
            }
            layoutRects.add(0, coverPageRect);

            for(int i = 1; i < pageCount; i = i + 2) {
                RectF leftPageSize = (RectF) pageSizes.get(i);
                RectF rightPageSize = new RectF();
                if(i + 1 < pageCount) {
                    rightPageSize.set((RectF) pageSizes.get(i + 1));
                }

                rowWidth = leftPageSize.width() + rightPageSize.width();
                rowHeight = Math.max(leftPageSize.height(), rightPageSize.height());

                if( ((rowWidth + pageGap) / rowHeight) > (viewWidth / viewHeight)) {
                    widthScale = viewWidth / (rowWidth + pageGap);
                    if(i + 1 >= pageCount){
                        widthScale = widthScale / 2;
                    }
                } else {
                    widthScale = viewHeight / rowHeight;
                }

                contentHeight = Math.max(rowHeight* scale * widthScale, viewHeight);

                // Calculate pageSize with scale, then apply zoomScale
                // Left Page
                RectF leftScaledRect = scaleRect(getScaledRect(i), widthScale);

                // Right Page
                RectF rightScaledRect = new RectF();
                if(i + 1 < pageCount) {
                    rightScaledRect.set(scaleRect(getScaledRect(i + 1), widthScale));
                }

                pageVerticalOffset = (contentHeight - (leftScaledRect.height())) / 2;
                if (pageVerticalOffset < readerView.marginTop) {
                    pageVerticalOffset = readerView.marginTop;
                }
                if((leftScaledRect.width() + rightScaledRect.width()) + pageGap < viewWidth){
                    float pageHorizontalOffset =  (viewWidth - leftScaledRect.width() - pageGap - rightScaledRect.width()) / 2;
                    leftScaledRect.offset(contentWidth  + pageHorizontalOffset, pageVerticalOffset);
                    contentWidth += viewWidth;
                } else {
                    // Unlike the non-cover branch, every butted row starts half a gap in, because
                    // the cover already precedes it.
                    leftScaledRect.offset(contentWidth + (pageGap / 2), pageVerticalOffset);
                    contentWidth += (leftScaledRect.width() + rightScaledRect.width()) + (pageGap * 2);
                    if(i + 2 >= pageCount){
                        contentWidth -= (pageGap / 2);
                    }
                }

                // Right Page
                if (i + 1 < pageCount) {
                    pageVerticalOffset = (contentHeight - (rightScaledRect.height())) / 2;
                    if (pageVerticalOffset < readerView.marginTop) {
                        pageVerticalOffset = readerView.marginTop;
                    }
                    rightScaledRect.offset(leftScaledRect.right + pageGap, pageVerticalOffset);
                }

                layoutRects.add(i, leftScaledRect);
                if (!rightScaledRect.isEmpty()) {
                    layoutRects.add(i + 1, rightScaledRect);
                }
            }

            // contentHeight is at least viewHeight here too, so the vertical margins are added.
            if(contentHeight >= viewHeight || rowHeight >= contentHeight) {
                contentHeight += readerView.marginTop + readerView.marginBottom;
            }
        }

        // Added in every mode, after the margins.
        contentHeight += readerView.extraBottomSpace;
    }

    @Override
    public float getContentWidth() {
        return contentWidth;
    }

    /**
     * Returns the x offset for a page of the given width. It reads this.contentWidth, so it must
     * run after layoutPages has set that value. The reference width is contentWidth, widened to at
     * least viewWidth unless fitWidth is set.
     */
    public float getStartMargin(float layoutWidth) {
        float contentWidth = this.contentWidth;
        if(!readerView.fitWidth) {
            contentWidth = Math.max(viewWidth, this.contentWidth);
        }
        float remainingSpace = contentWidth - layoutWidth;
        // When both margins are set, unequal margins pin the page at marginLeft and equal margins
        // center it.
        if(readerView.marginLeft > 0 && readerView.marginRight > 0) {
            if(readerView.marginLeft != readerView.marginRight){
                return readerView.marginLeft;
            } else {
                return (remainingSpace) / 2;
            }
        }

        if(readerView.marginLeft > 0) {
            // With only a left margin, it is used as the offset but clamped to the free space. For
            // a reference of 1080, a page of 1000 and marginLeft 100, the result is 80, keeping
            // the page inside.
            if(readerView.marginLeft > remainingSpace) {
                return remainingSpace;
            }
            return readerView.marginLeft;
        } else if(readerView.marginRight > 0) {
            contentWidth = this.contentWidth;
            if(!readerView.fitWidth) {
                contentWidth = Math.max(viewWidth, this.contentWidth);
            }
            // With only a right margin, the page is right-aligned to end marginRight before the
            // reference width, for example 1080 − 40 − 1000 = 40.
            return (contentWidth) - readerView.marginRight - layoutWidth;
        } else {
            // With no margins, the page is centered in the free space.
            return (remainingSpace) / 2;
        }
    }

    @Override
    public float getContentHeight() {
        return contentHeight;
    }

    @Override
    public PageLayout setPageSizes(List pageSizes) {
        // Stores the list by reference and returns this. layoutPages must run before the new sizes
        // take effect.
        this.pageSizes = pageSizes;
        return PageLayoutManager.this;
    }

    @Override
    public PageLayout setFlipped(boolean flipped) {
        this.flipped = flipped;
        return PageLayoutManager.this;
    }

    /**
     * Builds a new rect with every edge multiplied and leaves the input untouched. Because left
     * and top are scaled too, width and height scale by srcScale whatever the origin.
     */
    private RectF scaleRect(RectF bounds, float srcScale) {
        return new RectF(bounds.left * srcScale, bounds.top * srcScale, bounds.right * srcScale,
                bounds.bottom * srcScale);
    }
}
