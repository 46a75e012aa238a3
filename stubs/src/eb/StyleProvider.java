package eb;

import annotstyle.AnnotColors;
import com.bririzo.tools.common.views.pdfproperties.pdfstyle.a_2;
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;
import edit.EditMode;

/**
 * Stand-in for the PDF SDK tools' style provider (outside code, not in this tree): the default style of each annotation and edit kind
 */
public class StyleProvider {
    private final CPDFViewCtrl viewCtrl;

    public StyleProvider(CPDFViewCtrl viewCtrl) {
        this.viewCtrl = viewCtrl;
    }

    public a_2 getStyle(EditMode mode) {
        return new a_2(mode, AnnotColors.defaultColor(mode));
    }
}
