/*
 * Builds a page-level View with a LayoutInflater; its parameters put the page view first and the
 * host last.
 */
package pdfmenu;

import android.view.LayoutInflater;
import android.view.View;

import com.bririzo.ui.reader.CPDFPageView;

import menuhost.PdfMenuHost;

public interface PageInflaterViewFactory {
    View createInflatedView(CPDFPageView pageView, LayoutInflater inflater, PdfMenuHost viewerContext);
}
