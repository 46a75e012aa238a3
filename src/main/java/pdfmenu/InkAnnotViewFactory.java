package pdfmenu;

import android.view.View;

import com.bririzo.ui.proxy.CPDFInkAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;

import pdfviewer.ViewerContext;

/**
 * Supplies the view shown for an ink annotation on a page.
 */
public interface InkAnnotViewFactory {
    View createView(ViewerContext viewerContext, CPDFPageView pageView, CPDFInkAnnotImpl inkAnnot);
}
