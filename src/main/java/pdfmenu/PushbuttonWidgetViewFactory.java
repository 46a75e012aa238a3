/*
 * Builds an Android View for a push button form widget on a page, given the host and the page
 * view.
 */
package pdfmenu;

import android.view.View;

import com.bririzo.ui.proxy.form.CPDFPushbuttonWidgetImpl;
import com.bririzo.ui.reader.CPDFPageView;

import menuhost.PdfMenuHost;

public interface PushbuttonWidgetViewFactory {
    View createView(PdfMenuHost viewerContext, CPDFPageView pageView, CPDFPushbuttonWidgetImpl pushbuttonWidget);
}
