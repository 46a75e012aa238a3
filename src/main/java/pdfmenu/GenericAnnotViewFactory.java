/*
 * Has the same signature as BaseAnnotViewFactory and builds a View for any CPDFBaseAnnotImpl
 * annotation on a page view.
 */
package pdfmenu;

import android.view.View;

import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;

import menuhost.PdfMenuHost;

public interface GenericAnnotViewFactory {
    View createView(PdfMenuHost viewerContext, CPDFPageView pageView, CPDFBaseAnnotImpl annot);
}
