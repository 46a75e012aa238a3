package pdfmenu;

import android.view.View;

import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;

import pdfviewer.ViewerContext;

/**
 * Builds a view for any annotation type through the common base class.
 */
public interface BaseAnnotViewFactory {
    View createView(ViewerContext viewerContext, CPDFPageView pageView, CPDFBaseAnnotImpl annot);
}
