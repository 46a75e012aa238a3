package com.bririzo.ui.reader;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

import androidx.appcompat.app.AlertDialog;

import com.bririzo.core.edit.CPDFEditManager;
import com.bririzo.ui.edit.CPDFEditSelections;

import menuhost.PdfMenuHost;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.contextmenu.IContextMenuShowListener;

/**
 * Stand-in for the PDF SDK's CPDFReaderView (outside code, not in this tree): the reader view with
 * the modes and hooks the app sets. Annotation editing, touch tools and context menus are outside
 * this stand-in: their setters keep what they are given.
 */
public class CPDFReaderView extends ReaderView {
    public enum ViewMode { VIEW, ANNOT, FORM, PDFEDIT, JALDETRO }

    public enum TouchMode { BROWSE, ADD_ANNOT, EDIT, SCREENSHOT }

    private ViewMode viewMode = ViewMode.VIEW;
    private TouchMode touchMode = TouchMode.BROWSE;
    private final CPDFEditManager editManager = new CPDFEditManager();
    private IContextMenuShowListener contextMenuShowListener = new PdfMenuHost() {
        @Override
        public void dismissContextMenu() {
        }

        @Override
        public CPDFReaderView getPdfView() {
            return CPDFReaderView.this;
        }

        @Override
        public RectF getSelectArea() {
            return null;
        }

        @Override
        public CPDFEditSelections getEditSelection() {
            return null;
        }

        @Override
        public CPDFPageView getPageView() {
            int page = getPageNum();
            return page < getChildCount() ? (CPDFPageView) getChildAt(page) : null;
        }

        @Override
        public void requestCopyConfirm(CopyConfirmCallback callback) {
            new AlertDialog.Builder(getContext())
                    .setMessage("确定复制所选内容吗？")
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onConfirm(""))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    };
    private IDocumentStatusCallback documentStatusCallback;

    public CPDFReaderView(Context context) {
        super(context);
    }

    public CPDFReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PageView createPageView(int pageIndex) {
        return new CPDFPageView(getContext(), this, pageIndex);
    }

    public ViewMode getViewMode() {
        return viewMode;
    }

    public void setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
    }

    public TouchMode getTouchMode() {
        return touchMode;
    }

    public void setTouchMode(TouchMode touchMode) {
        this.touchMode = touchMode;
    }

    public CPDFEditManager getEditManager() {
        return editManager;
    }

    public IContextMenuShowListener getContextMenuShowListener() {
        return contextMenuShowListener;
    }

    public void setContextMenuShowListener(IContextMenuShowListener listener) {
        this.contextMenuShowListener = listener;
    }

    /** The callback hears onLoadComplete once pages are laid out, at once if a document is open. */
    public void setDocumentStatusCallback(IDocumentStatusCallback callback) {
        this.documentStatusCallback = callback;
        if (callback != null && getPDFDocument() != null) {
            post(callback::onLoadComplete);
        }
    }

    public void setDisplayPageIndex(int pageIndex, RectF[] highlightRects) {
        setDisplayPageIndex(pageIndex);
    }

    public void removeAllAnnotFocus() {
    }

    /** Which annotation proxy class stands for which annotation class. */
    public static class AnnotImplRegistry {
        private final Map<Class<?>, Class<?>> impls = new HashMap<>();

        public void registImpl(Class<?> annotationClass, Class<?> implClass) {
            impls.put(annotationClass, implClass);
        }

        public Class<?> getImpl(Class<?> annotationClass) {
            return impls.get(annotationClass);
        }
    }

    /** Told when an annotation has been added on a page. */
    public interface OnPdfAddAnnotCallback {
        void onAddAnnot(CPDFPageView pageView, CPDFBaseAnnotImpl annotImpl);
    }

    private final AnnotImplRegistry annotImplRegistry = new AnnotImplRegistry();
    private OnPdfAddAnnotCallback addAnnotCallback;
    private boolean minScaleEnable = true;
    private boolean showDisplayPageRect;

    public AnnotImplRegistry getAnnotImplRegistry() {
        return annotImplRegistry;
    }

    public void setPdfAddAnnotCallback(OnPdfAddAnnotCallback callback) {
        this.addAnnotCallback = callback;
    }

    /** The kind of content being edited: 0 none, 1 text, 2 image, 3 both. */
    public int getLoadType() {
        return getEditManager().isEditMode() ? 3 : 0;
    }

    /** The kind of content selected for editing: 0 none, 1 text, 2 image. */
    public int getSelectAreaType() {
        return 0;
    }

    public void setMinScaleEnable(boolean enable) {
        this.minScaleEnable = enable;
    }

    public void setShowDisplayPageRect(boolean show) {
        this.showDisplayPageRect = show;
        invalidateAllChildren();
    }
}
