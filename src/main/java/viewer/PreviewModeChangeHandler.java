package viewer;

import com.bririzo.tools.common.pdf.CPDFDocumentFragment;
import com.bririzo.tools.common.views.CPDFToolBar;

import pdfmode.PreviewMode;

/**
 * Puts the document fragment into the mode chosen in its title bar.
 */
public class PreviewModeChangeHandler implements CPDFToolBar.OnPreviewModeChangeListener {
    private final CPDFDocumentFragment fragment;

    public PreviewModeChangeHandler(CPDFDocumentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(PreviewMode mode) {
        fragment.setPreviewMode(mode);
    }
}
