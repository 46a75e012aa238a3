package menuhost;

import android.graphics.RectF;

import com.bririzo.ui.contextmenu.IContextMenuShowListener;
import com.bririzo.ui.edit.CPDFEditSelections;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

/**
 * Stand-in for the PDF SDK's context-menu host (outside code, not in this tree): what a context
 * menu knows of the reader it sits on. The reader's context menu listener is one of these.
 */
public interface PdfMenuHost extends IContextMenuShowListener {
    /** Told with the text to copy once the user has confirmed copying. */
    interface CopyConfirmCallback {
        void onConfirm(String text);
    }

    CPDFReaderView getPdfView();

    RectF getSelectArea();

    CPDFEditSelections getEditSelection();

    CPDFPageView getPageView();

    void requestCopyConfirm(CopyConfirmCallback callback);
}
