package pdfmenu;

import android.graphics.PointF;
import android.view.View;

import com.bririzo.ui.edit.CPDFEditSelections;
import com.bririzo.ui.reader.CPDFPageView;

import pdfviewer.ViewerContext;

/**
 * Views for text editing: the whole page, a selection, a single point, and a menu for a selection.
 */
public interface TextEditViewFactory {
    View createPageView(ViewerContext viewerContext, CPDFPageView pageView);

    View createSelectionView(ViewerContext viewerContext, CPDFPageView pageView, CPDFEditSelections selections);

    View createPointView(ViewerContext viewerContext, CPDFPageView pageView, PointF point);

    View createSelectionMenuView(ViewerContext viewerContext, CPDFPageView pageView, CPDFEditSelections selections);
}
