package com.bririzo.core.page;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.bririzo.core.document.CPDFDocument;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Stand-in for the PDF SDK's CPDFPage (outside code, not in this tree): one page of a
 * {@link CPDFDocument}. Size, text and page images are handed on to Apache PDFBox. Page
 * coordinates have their origin at the bottom left, as in PDF; view coordinates at the top left.
 */
public class CPDFPage {
    private final CPDFDocument document;
    private final int pageIndex;

    public CPDFPage(CPDFDocument document, int pageIndex) {
        this.document = document;
        this.pageIndex = pageIndex;
    }

    private PDPage page() {
        return document.getPdDocument().getPage(pageIndex);
    }

    public boolean isValid() {
        return document.isOpened() && pageIndex >= 0 && pageIndex < document.getPageCount();
    }

    public int getPageNum() {
        return pageIndex;
    }

    /** The page's rotation in degrees (0, 90, 180 or 270). */
    public int getRotation() {
        return page().getRotation();
    }

    /** The page's media box, in points, with bottom below top as in PDF space. */
    public RectF getBounds() {
        PDRectangle box = page().getMediaBox();
        return new RectF(box.getLowerLeftX(), box.getUpperRightY(), box.getUpperRightX(), box.getLowerLeftY());
    }

    /** The page size in points, with the origin at 0,0. */
    public RectF getSize() {
        PDRectangle box = page().getMediaBox();
        return new RectF(0, 0, box.getWidth(), box.getHeight());
    }

    public CPDFTextPage getTextPage() {
        return new CPDFTextPage(document, pageIndex);
    }

    /** Maps a rect in a view of the given size to page points. */
    public RectF convertRectToPage(boolean cropMode, float viewWidth, float viewHeight, RectF rect) {
        RectF size = getSize();
        float sx = size.width() / viewWidth;
        float sy = size.height() / viewHeight;
        return new RectF(rect.left * sx, size.height() - rect.top * sy, rect.right * sx, size.height() - rect.bottom * sy);
    }

    /** Maps a rect in page points to a view of the given size. */
    public RectF convertRectFromPage(boolean cropMode, float viewWidth, float viewHeight, RectF rect) {
        RectF size = getSize();
        float sx = viewWidth / size.width();
        float sy = viewHeight / size.height();
        return new RectF(rect.left * sx, (size.height() - rect.top) * sy, rect.right * sx, (size.height() - rect.bottom) * sy);
    }

    /** Renders the page into a bitmap of the given width; the height keeps the page's proportions. */
    public Bitmap renderBitmap(int width) throws IOException {
        RectF size = getSize();
        float scale = width / size.width();
        BufferedImage image = document.getRenderer().renderImage(pageIndex, scale);
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
