package com.bririzo.tools.common.views.pdfproperties.pdfstyle;

import edit.EditMode;

/**
 * Stand-in for the PDF SDK tools' style bean (outside code, not in this tree): the style the style sheet edits: its kind, colour and opacity. h() is the colour, v() the opacity (0 to 255), as the callers name them
 */
public class a_2 {
    private final EditMode mode;
    private int color;
    private int opacity = 255;

    public a_2(EditMode mode, int color) {
        this.mode = mode;
        this.color = color;
    }

    public EditMode getMode() {
        return mode;
    }

    public int h() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int v() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }
}
