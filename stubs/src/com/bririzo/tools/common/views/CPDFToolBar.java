package com.bririzo.tools.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pdfmode.PreviewMode;

/**
 * Stand-in for the PDF SDK tools' CPDFToolBar (outside code, not in this tree): the reader title bar: a back button and menu buttons, each an image button that calls its listener
 */
public class CPDFToolBar extends FrameLayout {
    public CPDFToolBar(Context context) {
        super(context);
    }

    public CPDFToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final LinearLayout buttons = new LinearLayout(getContext());

    {
        addView(buttons);
    }

    public void addBackButton(OnClickListener listener) {
        addButton(android.R.drawable.ic_menu_revert, listener);
    }

    public void addMenuButton(int iconResId, OnClickListener listener) {
        addButton(iconResId, listener);
    }

    private void addButton(int iconResId, OnClickListener listener) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(iconResId);
        button.setOnClickListener(listener);
        buttons.addView(button);
    }

    /** Told when another reader mode is chosen. */
    public interface OnPreviewModeChangeListener {
        void onChanged(PreviewMode mode);
    }

    private PreviewMode mode = PreviewMode.Viewer;

    public void setPreviewModeChangeListener(OnPreviewModeChangeListener listener) {
    }

    public void selectMode(PreviewMode mode) {
        this.mode = mode;
    }
}
