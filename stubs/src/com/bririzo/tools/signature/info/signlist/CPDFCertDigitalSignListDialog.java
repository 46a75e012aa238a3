package com.bririzo.tools.signature.info.signlist;

import androidx.fragment.app.DialogFragment;
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;

/**
 * Stand-in for the PDF SDK tools' CPDFCertDigitalSignListDialog (outside code, not in this tree): the list of digital signatures; a plain stand-in, since this stand-in reads no signatures
 */
public class CPDFCertDigitalSignListDialog extends DialogFragment {
    private CPDFViewCtrl viewCtrl;
    private Runnable refreshListener;

    public static CPDFCertDigitalSignListDialog newInstance() {
        return new CPDFCertDigitalSignListDialog();
    }

    public void initWithPDFView(CPDFViewCtrl viewCtrl) {
        this.viewCtrl = viewCtrl;
    }

    public void setRefreshListener(Runnable refreshListener) {
        this.refreshListener = refreshListener;
    }
}
