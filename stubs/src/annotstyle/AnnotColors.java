package annotstyle;

import android.graphics.Color;
import com.bririzo.core.annotation.CPDFAnnotation;
import edit.EditMode;

/**
 * Stand-in for the PDF SDK tools' annotation colours (outside code, not in this tree): maps annotation types to their style kinds and default colours
 */
public class AnnotColors {
    public static EditMode forType(CPDFAnnotation.Type type) {
        switch (type) {
            case TEXT:
                return EditMode.ANNOT_TEXT;
            case HIGHLIGHT:
                return EditMode.ANNOT_HIGHLIGHT;
            case UNDERLINE:
                return EditMode.ANNOT_UNDERLINE;
            case STRIKEOUT:
                return EditMode.ANNOT_STRIKEOUT;
            case SQUIGGLY:
                return EditMode.ANNOT_SQUIGGLY;
            case INK:
                return EditMode.ANNOT_INK;
            default:
                return EditMode.UNKNOWN;
        }
    }

    public static int defaultColor(EditMode mode) {
        switch (mode) {
            case ANNOT_HIGHLIGHT:
                return Color.YELLOW;
            case ANNOT_UNDERLINE:
            case ANNOT_SQUIGGLY:
                return Color.rgb(0x36, 0xBB, 0xCB);
            case ANNOT_STRIKEOUT:
            case ANNOT_INK:
                return Color.RED;
            default:
                return Color.BLACK;
        }
    }
}
