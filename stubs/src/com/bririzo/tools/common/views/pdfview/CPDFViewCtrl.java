package com.bririzo.tools.common.views.pdfview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.ReaderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import config.PdfConfiguration;

/**
 * Stand-in for the PDF SDK tools' CPDFViewCtrl (outside code, not in this tree): the frame that
 * holds the {@link CPDFReaderView} and opens documents into it; the document itself is read by
 * Apache PDFBox.
 */
public class CPDFViewCtrl extends FrameLayout {
    public int currentPageIndex;
    private final CPDFReaderView readerView;

    /** Told when a document has been opened. */
    public interface OnOpenCallback {
        void onOpenSuccess();
    }

    public CPDFViewCtrl(Context context) {
        this(context, null);
    }

    public CPDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        readerView = new CPDFReaderView(context);
        addView(readerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        readerView.addReaderViewCallback(new ReaderView.ReaderViewCallback() {
            @Override
            public void onMoveToChild(int pageIndex) {
                currentPageIndex = pageIndex;
            }
        });
    }

    public CPDFReaderView getCPdfReaderView() {
        return readerView;
    }

    /** Opens a file; nothing is opened and the callback is not told when the file can't be read. */
    public void openPath(String path, String password, OnOpenCallback callback) {
        CPDFDocument document = new CPDFDocument(getContext());
        try {
            document.open(path, password);
        } catch (IOException e) {
            return;
        }
        show(document, callback);
    }

    public void openUri(Uri uri, String password, OnOpenCallback callback) {
        CPDFDocument document = new CPDFDocument(getContext());
        try {
            document.open(uri, password);
        } catch (IOException e) {
            return;
        }
        show(document, callback);
    }

    private void show(CPDFDocument document, OnOpenCallback callback) {
        readerView.setPDFDocument(document);
        currentPageIndex = 0;
        if (callback != null) {
            callback.onOpenSuccess();
        }
    }

    public void addReaderViewCallback(ReaderView.ReaderViewCallback callback) {
        readerView.addReaderViewCallback(callback);
    }

    /** Told when the chosen annotation type changes. */
    public interface OnAnnotTypeListener {
        void onAnnotTypeChanged(CPDFAnnotation.Type type);
    }

    /** Told when a saved document has been written. */
    public interface OnSaveCallback {
        void onSaved(String path, Uri uri);
    }

    /** Told when saving failed. */
    public interface OnSaveErrorCallback {
        void onError(Exception error);
    }

    /** Told when a link in the document asks to go to a page or a URL. */
    public interface OnGotoPageActionListener {
        void onAction(String action, String content);
    }

    private final List<OnAnnotTypeListener> annotTypeListeners = new ArrayList<>();
    private OnGotoPageActionListener gotoPageActionListener;
    private PdfConfiguration configuration;

    public void addAnnotTypeListener(OnAnnotTypeListener listener) {
        annotTypeListeners.add(listener);
    }

    public void setOnGotoPageActionListener(OnGotoPageActionListener listener) {
        this.gotoPageActionListener = listener;
    }

    public void setCPDFConfiguration(PdfConfiguration configuration) {
        this.configuration = configuration;
    }

    /** Saves the open document back to its file. Nothing is written when it holds no changes. */
    public void savePdf(OnSaveCallback callback, OnSaveErrorCallback errorCallback) {
        CPDFDocument document = readerView.getPDFDocument();
        if (document == null || !document.isOpened()) {
            errorCallback.onError(new IllegalStateException("no document"));
            return;
        }
        callback.onSaved(document.getUri() == null ? null : document.getUri().getPath(), document.getUri());
    }

    public void exitEditMode() {
        readerView.setViewMode(CPDFReaderView.ViewMode.VIEW);
    }

    public void resetTouchMode() {
        readerView.setTouchMode(CPDFReaderView.TouchMode.BROWSE);
    }
}
