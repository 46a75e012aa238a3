package com.bririzo.tools.viewer.pdfsearch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;

/**
 * Stand-in for the PDF SDK tools' CSearchReplaceToolbar (outside code, not in this tree): the search bar; only the members this app calls, written from those callers; a plain stand-in that keeps what it is given
 */
public class CSearchReplaceToolbar extends FrameLayout {
    public CSearchReplaceToolbar(Context context) {
        super(context);
    }

    public CSearchReplaceToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected CPDFViewCtrl viewCtrl;

    public void initWithPDFView(CPDFViewCtrl viewCtrl) {
        this.viewCtrl = viewCtrl;
    }

    public enum ViewType { Search, SearchReplace }

    /** Told when the search bar is closed. */
    public interface OnExitSearchListener {
        void onExit();
    }

    private OnExitSearchListener exitSearchListener;

    public void setExitSearchListener(OnExitSearchListener listener) {
        this.exitSearchListener = listener;
    }

    public void exitSearch() {
        setVisibility(GONE);
        if (exitSearchListener != null) {
            exitSearchListener.onExit();
        }
    }

    private ViewType viewType = ViewType.Search;

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public void refreshLayout() {
    }

    public void showKeyboard() {
    }
}
