package com.bririzo.core.page;

import android.graphics.RectF;

import com.bririzo.core.document.CPDFDocument;

import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.PDFTextStripperByArea;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 * Stand-in for the PDF SDK's CPDFTextPage (outside code, not in this tree): the text layer of one
 * page, extracted with Apache PDFBox.
 */
public class CPDFTextPage {
    private final CPDFDocument document;
    private final int pageIndex;

    CPDFTextPage(CPDFDocument document, int pageIndex) {
        this.document = document;
        this.pageIndex = pageIndex;
    }

    public boolean isValid() {
        return document.isOpened() && pageIndex >= 0 && pageIndex < document.getPageCount();
    }

    /** All text of the page, in reading order. */
    public String getText() {
        try {
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setStartPage(pageIndex + 1);
            stripper.setEndPage(pageIndex + 1);
            return stripper.getText(document.getPdDocument());
        } catch (IOException e) {
            return "";
        }
    }

    /** The characters of the page from range[0], range[1] of them long. */
    public String getText(int[] range) {
        String text = getText();
        int start = Math.max(0, Math.min(range[0], text.length()));
        int end = Math.max(start, Math.min(start + range[1], text.length()));
        return text.substring(start, end);
    }

    /** Text inside a rect given in page points (origin bottom left). */
    public String getBoundedText(RectF pageRect) {
        try {
            float height = document.pageAtIndex(pageIndex).getSize().height();
            float top = Math.max(pageRect.top, pageRect.bottom);
            float bottom = Math.min(pageRect.top, pageRect.bottom);
            PDFTextStripperByArea stripper = new PDFTextStripperByArea();
            stripper.addRegion("r", new Rectangle2D.Float(pageRect.left, height - top, pageRect.width(), top - bottom));
            stripper.extractRegions(document.getPdDocument().getPage(pageIndex));
            return stripper.getTextForRegion("r");
        } catch (IOException e) {
            return "";
        }
    }
}
