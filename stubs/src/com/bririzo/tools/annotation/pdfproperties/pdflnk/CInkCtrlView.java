package com.bririzo.tools.annotation.pdfproperties.pdflnk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import androidx.fragment.app.FragmentManager;
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;

/**
 * Stand-in for the PDF SDK tools' CInkCtrlView (outside code, not in this tree): the ink tool panel; only the members this app calls, written from those callers; a plain stand-in that keeps what it is given
 */
public class CInkCtrlView extends FrameLayout {
    public CInkCtrlView(Context context) {
        super(context);
    }

    public CInkCtrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected CPDFViewCtrl viewCtrl;

    public void initWithPDFView(CPDFViewCtrl viewCtrl) {
        this.viewCtrl = viewCtrl;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
    }
}
