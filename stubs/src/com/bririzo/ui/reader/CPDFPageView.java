package com.bririzo.ui.reader;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.RectF;

import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationHighlight;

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

    /**
     * Applies a function to the selection; copying puts the selected text on the clipboard, highlighting adds a
     * highlight annotation over each selected run (with its text) to the page.
     */
    public void operateSelections(SelectFuncType type) {
        if (type == SelectFuncType.HIGHLIGHT && !selectionHelper.getSelections().isEmpty()) {
            CPDFTextPage textPage = readerView.getPDFDocument().pageAtIndex(getPageNum()).getTextPage();
            PDPage page = readerView.getPDFDocument().getPdDocument().getPage(getPageNum());
            for (CPDFTextSelection selection : selectionHelper.getSelections()) {
                RectF r = selection.getRectF();
                float left = Math.min(r.left, r.right), right = Math.max(r.left, r.right);
                float bottom = Math.min(r.top, r.bottom), top = Math.max(r.top, r.bottom);
                PDAnnotationHighlight highlight = new PDAnnotationHighlight();
                highlight.setRectangle(new PDRectangle(left, bottom, right - left, top - bottom));
                highlight.setQuadPoints(new float[]{left, top, right, top, left, bottom, right, bottom});
                highlight.setContents(textPage.getText(selection.getTextRange()));
                try {
                    page.getAnnotations().add(highlight);
                } catch (java.io.IOException e) {
                    break;
                }
            }
        }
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
