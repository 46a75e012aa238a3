/*
 * Contract for building a View tied to a text form widget on a given page view.
 */
package pdfmenu;

import android.view.View;

import com.bririzo.ui.proxy.form.CPDFTextWidgetImpl;
import com.bririzo.ui.reader.CPDFPageView;

import menuhost.PdfMenuHost;

public interface TextWidgetViewFactory {
    View createView(PdfMenuHost viewerContext, CPDFPageView pageView, CPDFTextWidgetImpl textWidget);
}
