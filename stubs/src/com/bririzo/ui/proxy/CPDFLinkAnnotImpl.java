package com.bririzo.ui.proxy;


/**
 * Stand-in for the PDF SDK's CPDFLinkAnnotImpl (outside code, not in this tree): only the members this app calls,
 * written from those callers.
 */
public class CPDFLinkAnnotImpl extends CPDFBaseAnnotImpl {
}
