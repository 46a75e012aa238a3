package pdfmenu;

import android.view.View;

import com.bririzo.ui.proxy.form.CPDFTextWidgetImpl;
import com.bririzo.ui.reader.CPDFPageView;

import pdfviewer.ViewerContext;

public interface TextWidgetViewFactory {
    /**
     * Supplies the view shown for a text form widget on a page.
     */
    View createView(ViewerContext viewerContext, CPDFPageView pageView, CPDFTextWidgetImpl textWidget);
}
