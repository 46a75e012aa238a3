/*
 * Builds a View for a free-text annotation and also receives a ContextMenuType, so an
 * implementation can return a different View for each menu type.
 */
package pdfmenu;

import android.view.View;

import com.bririzo.ui.contextmenu.IContextMenuShowListener;
import com.bririzo.ui.proxy.CPDFFreetextAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;

import menuhost.PdfMenuHost;

public interface FreetextAnnotViewFactory {
    View createView(PdfMenuHost viewerContext, CPDFPageView pageView, CPDFFreetextAnnotImpl freetextAnnot, IContextMenuShowListener.ContextMenuType contextMenuType);
}
