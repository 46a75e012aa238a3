/*
 * Contract for building a View tied to a link annotation on a given page view.
 */
package pdfmenu;

import android.view.View;

import com.bririzo.ui.proxy.CPDFLinkAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;

import menuhost.PdfMenuHost;

public interface LinkAnnotViewFactory {
    View createView(PdfMenuHost viewerContext, CPDFPageView pageView, CPDFLinkAnnotImpl linkAnnot);
}
