package com.bririzo.tools.contenteditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;

/**
 * Stand-in for the PDF SDK tools' CEditToolbar (outside code, not in this tree): the content-editing toolbar; only the members this app calls, written from those callers; a plain stand-in that keeps what it is given
 */
public class CEditToolbar extends FrameLayout {
    public CEditToolbar(Context context) {
        super(context);
    }

    public CEditToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected CPDFViewCtrl viewCtrl;

    public void initWithPDFView(CPDFViewCtrl viewCtrl) {
        this.viewCtrl = viewCtrl;
    }

    public void setEditMode(boolean editMode) {
    }

    public void resetStatus() {
    }

    public void updateUndoRedo() {
    }

    public void setEditPropertyBtnClickListener(OnClickListener listener) {
    }
}
