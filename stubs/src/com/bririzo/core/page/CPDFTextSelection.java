package com.bririzo.core.page;

import android.graphics.RectF;

/**
 * Stand-in for the PDF SDK's CPDFTextSelection (outside code, not in this tree): a selected run of
 * text on a page, its rect in page points and its character range (start, length).
 */
public class CPDFTextSelection {
    private final RectF rect;
    private final int[] textRange;

    public CPDFTextSelection(RectF rect, int start, int length) {
        this.rect = rect;
        this.textRange = new int[]{start, length};
    }

    public RectF getRectF() {
        return rect;
    }

    public int[] getTextRange() {
        return textRange;
    }
}
