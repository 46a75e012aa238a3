package pdfmenu;

import android.view.View;

import com.bririzo.ui.proxy.CPDFSoundAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;

import pdfviewer.ViewerContext;

public interface SoundAnnotViewFactory {
    /**
     * Supplies the view shown for a sound annotation on a page.
     */
    View createView(ViewerContext viewerContext, CPDFPageView pageView, CPDFSoundAnnotImpl soundAnnot);
}
