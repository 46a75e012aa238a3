package pdfmenu;

import android.view.View;

import com.bririzo.ui.proxy.form.CPDFCheckboxWidgetImpl;
import com.bririzo.ui.reader.CPDFPageView;

import pdfviewer.ViewerContext;

/**
 * Supplies the view shown for a checkbox form widget on a page.
 */
public interface CheckboxWidgetViewFactory {
   View createView(ViewerContext viewerContext, CPDFPageView pageView, CPDFCheckboxWidgetImpl checkboxWidget);
}
