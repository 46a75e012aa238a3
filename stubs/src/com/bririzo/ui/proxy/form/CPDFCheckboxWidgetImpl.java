package com.bririzo.ui.proxy.form;

import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;

/**
 * Stand-in for the PDF SDK's CPDFCheckboxWidgetImpl (outside code, not in this tree): only the members this app calls,
 * written from those callers.
 */
public class CPDFCheckboxWidgetImpl extends CPDFBaseAnnotImpl {
}
