package com.bririzo.tools.common.basic.fragment;

import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;
import com.bririzo.tools.viewer.pdfinfo.CPDFDocumentInfoDialogFragment;

/**
 * Stand-in for the PDF SDK tools' CBasicPDFFragment (outside code, not in this tree): the base of the document fragment; its helper registrations and the info and settings views
 */
public class CBasicPDFFragment extends CPermissionFragment {
    protected void registerAnnotHelpers(CPDFViewCtrl viewCtrl) {
    }

    protected void registerFormHelpers(CPDFViewCtrl viewCtrl) {
    }

    /** Shows the document information dialog. */
    protected void showDocumentInfo(CPDFViewCtrl viewCtrl) {
        CPDFDocumentInfoDialogFragment dialog = CPDFDocumentInfoDialogFragment.newInstance();
        dialog.setDocument(viewCtrl.getCPdfReaderView().getPDFDocument());
        dialog.show(getChildFragmentManager(), "documentInfo");
    }

    protected void showViewSettings(CPDFViewCtrl viewCtrl) {
    }
}
