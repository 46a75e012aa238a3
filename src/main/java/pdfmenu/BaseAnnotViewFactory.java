/*
 * Single-method contract that builds an Android View from a menu host, a page view and a
 * CPDFBaseAnnotImpl annotation.
 */
package pdfmenu;

import android.view.View;

import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;

import menuhost.PdfMenuHost;

public interface BaseAnnotViewFactory {
    View createView(PdfMenuHost viewerContext, CPDFPageView pageView, CPDFBaseAnnotImpl annot);
}
