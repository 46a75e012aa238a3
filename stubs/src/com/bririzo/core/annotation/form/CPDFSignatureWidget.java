package com.bririzo.core.annotation.form;


/**
 * Stand-in for the PDF SDK's CPDFSignatureWidget (outside code, not in this tree): a signature form field;
 * only the members this app calls, written from those callers.
 */
public class CPDFSignatureWidget extends CPDFWidget {
    public CPDFSignatureWidget(long ptr) {
        super(ptr, WidgetType.Widget_SignatureFields);
    }
}
