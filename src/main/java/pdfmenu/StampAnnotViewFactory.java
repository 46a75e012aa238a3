package pdfmenu;

import android.view.View;

import com.bririzo.ui.proxy.CPDFStampAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;

import pdfviewer.ViewerContext;

public interface StampAnnotViewFactory {
    /**
     * Supplies the view shown for a stamp annotation on a page.
     */
    View createView(ViewerContext viewerContext, CPDFPageView pageView, CPDFStampAnnotImpl stampAnnot);
}
