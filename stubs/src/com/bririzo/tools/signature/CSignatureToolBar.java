package com.bririzo.tools.signature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;

/**
 * Stand-in for the PDF SDK tools' CSignatureToolBar (outside code, not in this tree): the signature toolbar; only the members this app calls, written from those callers; a plain stand-in that keeps what it is given
 */
public class CSignatureToolBar extends FrameLayout {
    public CSignatureToolBar(Context context) {
        super(context);
    }

    public CSignatureToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected CPDFViewCtrl viewCtrl;

    public void initWithPDFView(CPDFViewCtrl viewCtrl) {
        this.viewCtrl = viewCtrl;
    }

    private final View verifyButton = new View(getContext());

    public View getVerifySignButton() {
        return verifyButton;
    }

    public void reset() {
    }
}
