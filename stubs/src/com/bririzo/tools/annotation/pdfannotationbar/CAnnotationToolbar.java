package com.bririzo.tools.annotation.pdfannotationbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import androidx.fragment.app.FragmentManager;
import annottool.AnnotToolType;
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;

/**
 * Stand-in for the PDF SDK tools' CAnnotationToolbar (outside code, not in this tree): the annotation toolbar; only the members this app calls, written from those callers; a plain stand-in that keeps what it is given
 */
public class CAnnotationToolbar extends FrameLayout {
    public CAnnotationToolbar(Context context) {
        super(context);
    }

    public CAnnotationToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected CPDFViewCtrl viewCtrl;

    public void initWithPDFView(CPDFViewCtrl viewCtrl) {
        this.viewCtrl = viewCtrl;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
    }

    /** Told when another annotation tool is chosen. */
    public interface OnAnnotationChangeListener {
        void onChanged(AnnotToolType type);
    }

    public void setAnnotationChangeListener(OnAnnotationChangeListener listener) {
    }
}
