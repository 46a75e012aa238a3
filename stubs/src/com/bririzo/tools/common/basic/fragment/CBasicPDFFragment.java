package com.bririzo.tools.common.basic.fragment;

import android.net.Uri;

import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;
import com.bririzo.tools.viewer.pdfinfo.CPDFDocumentInfoDialogFragment;

import config.PdfConfiguration;
import pdf.menu.SelectContentMenuProvider;
import pdfmode.PreviewMode;

/**
 * Stand-in for the PDF SDK tools' CBasicPDFFragment (outside code, not in this tree): the base of
 * the document fragment, with the document source, the configuration, the selection menu and the
 * info and settings views.
 */
public class CBasicPDFFragment extends CPermissionFragment {
    protected final String category;
    protected final String fileName;
    protected final String guidelineId;
    protected final int subtype;
    protected final String from;
    protected PdfConfiguration configuration;
    protected String documentPath;
    protected Uri documentUri;
    protected int editLoadType;
    protected SelectContentMenuProvider menuProvider;

    public CBasicPDFFragment(String category, String fileName, String guidelineId, int subtype) {
        this(category, fileName, guidelineId, subtype, "");
    }

    public CBasicPDFFragment(String category, String fileName, String guidelineId, int subtype, String from) {
        this.category = category;
        this.fileName = fileName;
        this.guidelineId = guidelineId;
        this.subtype = subtype;
        this.from = from;
    }

    /** Creates the text-selection menu; its share card carries the file name and category. */
    protected void registerAnnotHelpers(CPDFViewCtrl viewCtrl) {
        int shareId = 0;
        try {
            shareId = Integer.parseInt(guidelineId);
        } catch (NumberFormatException ignored) {
            // Cloud files have no guideline id.
        }
        menuProvider = new SelectContentMenuProvider(fileName, category, shareId, from);
    }

    protected void registerFormHelpers(CPDFViewCtrl viewCtrl) {
    }

    /** Shows the tool bar of the chosen mode: annotation, form or signature tools, none to read. */
    protected void applyModeToolbar(CPDFViewCtrl viewCtrl, PreviewMode mode) {
    }

    /** Shows the document information dialog. */
    protected void showDocumentInfo(CPDFViewCtrl viewCtrl) {
        CPDFDocumentInfoDialogFragment dialog = CPDFDocumentInfoDialogFragment.newInstance();
        dialog.setPdfViewCtrl(viewCtrl);
        dialog.show(getChildFragmentManager(), "documentInfo");
    }

    protected void showViewSettings(CPDFViewCtrl viewCtrl) {
    }
}
