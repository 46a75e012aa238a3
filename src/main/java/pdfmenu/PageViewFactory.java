/*
 * Offers two ways to build a page-level View: one limited to a given page rectangle, and one from
 * the host and page view alone.
 */
package pdfmenu;

import android.graphics.RectF;
import android.view.View;

import com.bririzo.ui.reader.CPDFPageView;

import menuhost.PdfMenuHost;

public interface PageViewFactory {
    View createPageViewInRect(PdfMenuHost viewerContext, CPDFPageView pageView, RectF pageRect);
    View createPageView(PdfMenuHost viewerContext, CPDFPageView pageView);
}
