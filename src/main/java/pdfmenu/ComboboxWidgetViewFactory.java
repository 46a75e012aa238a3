/*
 * Builds an Android View for a combo box form widget on a page, given the host and the page view.
 */
package pdfmenu;

import android.view.View;

import com.bririzo.ui.proxy.form.CPDFComboboxWidgetImpl;
import com.bririzo.ui.reader.CPDFPageView;

import menuhost.PdfMenuHost;

public interface ComboboxWidgetViewFactory {
   View createView(PdfMenuHost viewerContext, CPDFPageView pageView, CPDFComboboxWidgetImpl comboboxWidget);
}
