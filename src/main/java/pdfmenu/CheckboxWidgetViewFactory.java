/*
 * Contract for building an Android View from the menu host, a page view and a checkbox form
 * widget.
 */
package pdfmenu;

import android.view.View;

import com.bririzo.ui.proxy.form.CPDFCheckboxWidgetImpl;
import com.bririzo.ui.reader.CPDFPageView;

import menuhost.PdfMenuHost;

public interface CheckboxWidgetViewFactory {
   View createView(PdfMenuHost viewerContext, CPDFPageView pageView, CPDFCheckboxWidgetImpl checkboxWidget);
}
