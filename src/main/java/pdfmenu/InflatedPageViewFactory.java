/*
 * Builds a page-level View, given a LayoutInflater and a displayBounds RectF along with the host
 * and the page view.
 */
package pdfmenu;

import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;

import com.bririzo.ui.reader.CPDFPageView;

import menuhost.PdfMenuHost;

public interface InflatedPageViewFactory {
    View createInflatedView(PdfMenuHost viewerContext, CPDFPageView pageView, LayoutInflater inflater, RectF displayBounds);
}
