/*
 * Contract for building a View tied to a markup annotation on a given page view.
 */
package pdfmenu;

import android.view.View;

import com.bririzo.ui.proxy.CPDFMarkupAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;

import menuhost.PdfMenuHost;

public interface MarkupAnnotViewFactory {
    View createView(PdfMenuHost viewerContext, CPDFPageView pageView, CPDFMarkupAnnotImpl markupAnnot);
}
