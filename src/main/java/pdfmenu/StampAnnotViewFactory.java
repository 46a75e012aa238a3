/*
 * Contract for building a View tied to a stamp annotation on a given page view.
 */
package pdfmenu;

import android.view.View;

import com.bririzo.ui.proxy.CPDFStampAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;

import menuhost.PdfMenuHost;

public interface StampAnnotViewFactory {
    View createView(PdfMenuHost viewerContext, CPDFPageView pageView, CPDFStampAnnotImpl stampAnnot);
}
