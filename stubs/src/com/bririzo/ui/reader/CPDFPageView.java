package com.bririzo.ui.reader;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PDF SDK's CPDFPageView (outside code, not in this tree): a page of the
 * {@link CPDFReaderView}.
 */
public class CPDFPageView extends PageView {
    public enum SelectFuncType { COPY, HIGHLIGHT, UNDERLINE, STRIKEOUT, SQUIGGLY, TRANSLATE, SHARE }

    /** The text selections on this page. */
    public static class SelectionHelper {
        private final List<CPDFTextSelection> selections = new ArrayList<>();

        public List<CPDFTextSelection> getSelections() {
            return selections;
        }
    }

    private final SelectionHelper selectionHelper = new SelectionHelper();

    public CPDFPageView(Context context, ReaderView readerView, int pageNum) {
        super(context, readerView, pageNum);
    }

    public SelectionHelper getSelectionHelper() {
        return selectionHelper;
    }

    public void cancelSelections() {
        selectionHelper.getSelections().clear();
        invalidate();
    }

    /** Applies a function to the selection; copying puts the selected text on the clipboard. */
    public void operateSelections(SelectFuncType type) {
        if (type == SelectFuncType.COPY && !selectionHelper.getSelections().isEmpty()) {
            StringBuilder text = new StringBuilder();
            CPDFTextPage textPage = readerView.getPDFDocument().pageAtIndex(getPageNum()).getTextPage();
            for (CPDFTextSelection selection : selectionHelper.getSelections()) {
                text.append(textPage.getText(selection.getTextRange()));
            }
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
        cancelSelections();
    }

    public void deleteAnnotation(CPDFBaseAnnotImpl annotImpl) {
        invalidate();
    }
}
