package com.bririzo.ui.reader;

/**
 * Stand-in for the PDF SDK's IDocumentStatusCallback (outside code, not in this tree): told how
 * loading the document into the reader went.
 */
public interface IDocumentStatusCallback {
    void onLoadComplete();

    void onLoadFailed();

    void onLoading();
}
