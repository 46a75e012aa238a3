package pdfmenu;

import android.view.View;

import com.bririzo.ui.proxy.form.CPDFListboxWidgetImpl;
import com.bririzo.ui.reader.CPDFPageView;

import pdfviewer.ViewerContext;

/**
 * Supplies the view shown for a listbox form widget on a page.
 */
public interface ListboxWidgetViewFactory {
    View createView(ViewerContext viewerContext, CPDFPageView pageView, CPDFListboxWidgetImpl listboxWidget);
}
