/*
 * Builds an Android View for a list box form widget on a page, given the host and the page view.
 */
package pdfmenu;

import android.view.View;

import com.bririzo.ui.proxy.form.CPDFListboxWidgetImpl;
import com.bririzo.ui.reader.CPDFPageView;

import menuhost.PdfMenuHost;

public interface ListboxWidgetViewFactory {
    View createView(PdfMenuHost viewerContext, CPDFPageView pageView, CPDFListboxWidgetImpl listboxWidget);
}
