// Stand-in for AndroidPdfViewer's PDFView (plain view: renders no document; keeps the page that links jump to).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PDFView extends View {
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void jumpTo(int page) {
        currentPage = page;
        invalidate();
    }
}
