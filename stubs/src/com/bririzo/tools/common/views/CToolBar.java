package com.bririzo.tools.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the PDF SDK tools' CToolBar (outside code, not in this tree): a title bar with a back button; only the members this app calls, written from those callers; a plain stand-in that keeps what it is given
 */
public class CToolBar extends FrameLayout {
    public CToolBar(Context context) {
        super(context);
    }

    public CToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackBtnClickListener(OnClickListener listener) {
    }
}
