package style;

import annotstyle.AnnotColors;
import com.bririzo.tools.common.views.pdfproperties.pdfstyle.CStyleDialogFragment;
import com.bririzo.tools.common.views.pdfproperties.pdfstyle.a_2;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import edit.EditMode;

/**
 * Stand-in for the PDF SDK tools' annotation style helper (outside code, not in this tree): builds the style sheet for an annotation and keeps the sheet tied to it
 */
public class AnnotStyleHelper {
    private final CPDFBaseAnnotImpl annotImpl;
    private final CPDFPageView pageView;

    public AnnotStyleHelper(CPDFBaseAnnotImpl annotImpl, CPDFPageView pageView) {
        this.annotImpl = annotImpl;
        this.pageView = pageView;
    }

    public a_2 buildArgs(EditMode mode) {
        return new a_2(mode, AnnotColors.defaultColor(mode));
    }

    public void setupFragment(CStyleDialogFragment fragment) {
    }

    public void attachToView(CStyleDialogFragment fragment, CPDFReaderView readerView) {
    }
}
