/*
 * Contract for building a View tied to a sound annotation on a given page view.
 */
package pdfmenu;

import android.view.View;

import com.bririzo.ui.proxy.CPDFSoundAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;

import menuhost.PdfMenuHost;

public interface SoundAnnotViewFactory {
    View createView(PdfMenuHost viewerContext, CPDFPageView pageView, CPDFSoundAnnotImpl soundAnnot);
}
