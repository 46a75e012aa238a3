/*
 * Groups four View builders for text editing on a page: one for the whole page, one for a set of
 * edit selections, one anchored at a PointF, and one for a menu over selections. Every
 * implementation must supply all four.
 */
package pdfmenu;

import android.graphics.PointF;
import android.view.View;

import com.bririzo.ui.edit.CPDFEditSelections;
import com.bririzo.ui.reader.CPDFPageView;

import menuhost.PdfMenuHost;

public interface TextEditViewFactory {
    View createPageView(PdfMenuHost viewerContext, CPDFPageView pageView);

    View createSelectionView(PdfMenuHost viewerContext, CPDFPageView pageView, CPDFEditSelections selections);

    View createPointView(PdfMenuHost viewerContext, CPDFPageView pageView, PointF point);

    View createSelectionMenuView(PdfMenuHost viewerContext, CPDFPageView pageView, CPDFEditSelections selections);
}
