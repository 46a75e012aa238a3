package com.bririzo.tools.common.views.pdfproperties.pdfstyle;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Stand-in for the PDF SDK tools' CStyleDialogFragment (outside code, not in this tree): the style sheet of an annotation or edit (colour, width, font); a plain stand-in that keeps the style it is given
 */
public class CStyleDialogFragment extends BottomSheetDialogFragment {
    private Object style;

    public static CStyleDialogFragment newInstance(Object style) {
        CStyleDialogFragment fragment = new CStyleDialogFragment();
        fragment.style = style;
        return fragment;
    }

    /** The same as newInstance, under the short name the menu providers use. */
    public static CStyleDialogFragment v1(Object style) {
        return newInstance(style);
    }
}
