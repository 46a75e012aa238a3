package pdfmenu;

import android.view.View;

import com.bririzo.ui.proxy.CPDFMarkupAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;

import pdfviewer.ViewerContext;

/**
 * Supplies the view shown for a markup annotation on a page.
 */
public interface MarkupAnnotViewFactory {
    View createView(ViewerContext viewerContext, CPDFPageView pageView, CPDFMarkupAnnotImpl markupAnnot);
}
