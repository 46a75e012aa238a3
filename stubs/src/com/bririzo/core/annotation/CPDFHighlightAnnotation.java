package com.bririzo.core.annotation;

import android.graphics.RectF;
import com.bririzo.core.page.CPDFPage;

/**
 * Stand-in for the PDF SDK's CPDFHighlightAnnotation (outside code, not in this tree): a highlight over marked text, with its page, quad rects and text
 */
public class CPDFHighlightAnnotation extends CPDFAnnotation {
    private String markedText = "";
    private RectF[] quadRects;

    public CPDFHighlightAnnotation(long annotPtr, CPDFPage page) {
        super(annotPtr, Type.HIGHLIGHT);
        this.pdfPage = page;
    }

    @Override
    public String getMarkedText() {
        return markedText;
    }

    public RectF[] getQuadRects() {
        return quadRects;
    }
}
