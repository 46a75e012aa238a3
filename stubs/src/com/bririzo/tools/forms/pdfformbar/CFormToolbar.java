package com.bririzo.tools.forms.pdfformbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import androidx.fragment.app.FragmentManager;
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;

/**
 * Stand-in for the PDF SDK tools' CFormToolbar (outside code, not in this tree): the form toolbar; only the members this app calls, written from those callers; a plain stand-in that keeps what it is given
 */
public class CFormToolbar extends FrameLayout {
    public CFormToolbar(Context context) {
        super(context);
    }

    public CFormToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected CPDFViewCtrl viewCtrl;

    public void initWithPDFView(CPDFViewCtrl viewCtrl) {
        this.viewCtrl = viewCtrl;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
    }

    public void reset() {
    }
}
