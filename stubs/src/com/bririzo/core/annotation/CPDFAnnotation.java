package com.bririzo.core.annotation;

import android.graphics.RectF;

import com.bririzo.core.page.CPDFPage;

/**
 * Stand-in for the PDF SDK's CPDFAnnotation (outside code, not in this tree): an annotation on a page, held by the SDK under a native pointer. No native engine is present here, so no annotation is ever valid; the members answer from the state they are given
 */
public class CPDFAnnotation {
    public enum Type { UNKNOWN, TEXT, LINK, FREETEXT, LINE, SQUARE, CIRCLE, POLYGON, POLYLINE, HIGHLIGHT, UNDERLINE, SQUIGGLY, STRIKEOUT, STAMP, CARET, INK, POPUP, FILEATTACHMENT, SOUND, MOVIE, WIDGET, SCREEN, PRINTERMARK, TRAPNET, WATERMARK, THREED, RICHMEDIA, REDACT }

    /** Told when an annotation's rect changes; see setNeedListen in the widgets. */
    public interface OnAnnotationChanged {
        void onAnnotationChanged(CPDFAnnotation annotation, int pageNum);
    }

    protected final long annotPtr;
    public CPDFPage pdfPage;
    protected OnAnnotationChanged onAnnotationChanged;
    protected boolean needListener;
    private float filledTransparency = 1f;
    private boolean readOnly;
    private final Type type;
    private String title;
    private float borderWidth;
    private final RectF rect = new RectF();
    private int flags;

    public CPDFAnnotation(long annotPtr, Type type) {
        this.annotPtr = annotPtr;
        this.type = type;
    }

    public boolean isValid() {
        return annotPtr != 0;
    }

    public Type getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean setTitle(String title) {
        this.title = title;
        return true;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public RectF getRect() {
        return rect;
    }

    public boolean setRect(RectF rect) {
        this.rect.set(rect);
        return true;
    }

    public boolean setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        return true;
    }

    public float getFilledTransparency() {
        return filledTransparency;
    }

    public boolean setFilledTransparency(float alpha) {
        this.filledTransparency = alpha;
        return true;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        return true;
    }

    public void setOnAnnotationChanged(OnAnnotationChanged listener) {
        this.onAnnotationChanged = listener;
    }

    public String getMarkedText() {
        return "";
    }

    public boolean setFlags(int flags) {
        this.flags = flags;
        return true;
    }

    public int getApRotation() {
        return 0;
    }

    public boolean hasAp() {
        return false;
    }

    public boolean isAllowCorrectAnnotationAp() {
        return false;
    }

    public boolean updateAp() {
        return isValid();
    }
}
