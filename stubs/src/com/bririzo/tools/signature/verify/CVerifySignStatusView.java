package com.bririzo.tools.signature.verify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import signstatus.SignStatus;
import android.widget.FrameLayout;
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;

/**
 * Stand-in for the PDF SDK tools' CVerifySignStatusView (outside code, not in this tree): the signature status bar; only the members this app calls, written from those callers; a plain stand-in that keeps what it is given
 */
public class CVerifySignStatusView extends FrameLayout {
    public CVerifySignStatusView(Context context) {
        super(context);
    }

    public CVerifySignStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected CPDFViewCtrl viewCtrl;

    public void initWithPDFView(CPDFViewCtrl viewCtrl) {
        this.viewCtrl = viewCtrl;
    }

    private final View detailsButton = new View(getContext());

    private SignStatus status = SignStatus.NONE;

    public void setStatus(SignStatus status) {
        this.status = status;
    }

    public View getBtnDetails() {
        return detailsButton;
    }
}
