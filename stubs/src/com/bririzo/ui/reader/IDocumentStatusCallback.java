package com.bririzo.ui.reader;


/**
 * Stand-in for the PDF SDK's IDocumentStatusCallback (outside code, not in this tree): only the members this app calls,
 * written from those callers.
 */
public interface IDocumentStatusCallback {
}
