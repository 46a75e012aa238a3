/*
 * Builds an Android View for a radio button form widget on a page, given the host and the page
 * view.
 */
package pdfmenu;

import android.view.View;

import com.bririzo.ui.proxy.form.CPDFRadiobuttonWidgetImpl;
import com.bririzo.ui.reader.CPDFPageView;

import menuhost.PdfMenuHost;

public interface RadiobuttonWidgetViewFactory {
    View createView(PdfMenuHost viewerContext, CPDFPageView pageView, CPDFRadiobuttonWidgetImpl radiobuttonWidget);
}
