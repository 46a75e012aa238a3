package com.bririzo.ui.edit;


/**
 * Stand-in for the PDF SDK's CPDFEditSelections (outside code, not in this tree): only the members this app calls,
 * written from those callers.
 */
public class CPDFEditSelections {
}
