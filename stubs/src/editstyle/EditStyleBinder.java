package editstyle;

import annotstyle.AnnotColors;
import com.bririzo.tools.common.views.pdfproperties.pdfstyle.CStyleDialogFragment;
import com.bririzo.tools.common.views.pdfproperties.pdfstyle.a_2;
import com.bririzo.ui.edit.CPDFEditSelections;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import edit.EditMode;

/**
 * Stand-in for the PDF SDK tools' edit style binder (outside code, not in this tree): builds the style sheet for a selected text or image area and keeps the sheet tied to it
 */
public class EditStyleBinder {
    private final CPDFEditSelections selections;
    private final CPDFPageView pageView;

    public EditStyleBinder(CPDFEditSelections selections, CPDFPageView pageView) {
        this.selections = selections;
        this.pageView = pageView;
    }

    public a_2 getStyle(EditMode mode) {
        return new a_2(mode, AnnotColors.defaultColor(mode));
    }

    public void bindDialog(CStyleDialogFragment fragment) {
    }

    public void bindReaderView(CStyleDialogFragment fragment, CPDFReaderView readerView) {
    }
}
