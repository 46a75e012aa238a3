package com.bririzo.core.document;

import org.apache.pdfbox.pdmodel.encryption.AccessPermission;

/**
 * Stand-in for the PDF SDK's CPDFDocumentPermissionInfo (outside code, not in this tree): the
 * document's access permissions as Apache PDFBox reads them.
 */
public class CPDFDocumentPermissionInfo {
    private final AccessPermission permission;

    CPDFDocumentPermissionInfo(AccessPermission permission) {
        this.permission = permission;
    }

    public boolean isAllowsPrinting() {
        return permission.canPrint();
    }

    public boolean isAllowsCopying() {
        return permission.canExtractContent();
    }

    public boolean isAllowsDocumentChanges() {
        return permission.canModify();
    }

    public boolean isAllowsDocumentAssembly() {
        return permission.canAssembleDocument();
    }

    public boolean isAllowsCommenting() {
        return permission.canModifyAnnotations();
    }

    public boolean isAllowsFormFieldEntry() {
        return permission.canFillInForm();
    }
}
