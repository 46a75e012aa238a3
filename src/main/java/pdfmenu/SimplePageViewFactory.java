/*
 * Builds a View from only the menu host and a page view.
 */
package pdfmenu;

import android.view.View;

import com.bririzo.ui.reader.CPDFPageView;

import menuhost.PdfMenuHost;

public interface SimplePageViewFactory {
    View createPageView(PdfMenuHost viewerContext, CPDFPageView pageView);
}
