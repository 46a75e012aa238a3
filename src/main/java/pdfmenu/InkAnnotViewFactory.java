/*
 * Contract for building a View tied to an ink annotation on a given page view.
 */
package pdfmenu;

import android.view.View;

import com.bririzo.ui.proxy.CPDFInkAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;

import menuhost.PdfMenuHost;

public interface InkAnnotViewFactory {
    View createView(PdfMenuHost viewerContext, CPDFPageView pageView, CPDFInkAnnotImpl inkAnnot);
}
