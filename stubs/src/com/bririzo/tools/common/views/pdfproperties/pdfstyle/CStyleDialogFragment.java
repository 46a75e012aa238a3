package com.bririzo.tools.common.views.pdfproperties.pdfstyle;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Stand-in for the PDF SDK tools' CStyleDialogFragment (outside code, not in this tree): the style sheet of an annotation or edit (colour, width, font); a plain stand-in that keeps the style it is given
 */
public class CStyleDialogFragment extends BottomSheetDialogFragment {
    private a_2 style;

    public static CStyleDialogFragment newInstance(a_2 style) {
        CStyleDialogFragment fragment = new CStyleDialogFragment();
        fragment.style = style;
        return fragment;
    }

    /** The same as newInstance, under the short name the menu providers use. */
    public static CStyleDialogFragment v1(a_2 style) {
        return newInstance(style);
    }

    /** Shows the sheet in the activity the context belongs to. */
    public void B1(Context context) {
        if (context instanceof FragmentActivity) {
            show(((FragmentActivity) context).getSupportFragmentManager(), "styleDialog");
        }
    }
}
