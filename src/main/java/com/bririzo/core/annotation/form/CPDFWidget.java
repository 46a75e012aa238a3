/*
 * Wraps a native PDF form-field annotation, exposing its field name, type, flags, colors, border
 * and check styles through JNI calls keyed by the inherited annotPtr. Most getters and setters
 * first check isValid() and return a neutral value (false, 0, null or a default enum) when the
 * native handle is unusable. Border width and rectangle are cached in Java fields at construction
 * and refreshed only when the superclass setter reports success, so their getters never reach
 * native code. The border and fill color setters convert an Android int color to red, green and
 * blue floats, and a value of 0 clears the color instead. Appearance regeneration passes rotation
 * in quarter turns.
 */
package com.bririzo.core.annotation.form;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.ColorUtils;
import com.bririzo.core.utils.RectUtils;

public abstract class CPDFWidget extends CPDFAnnotation {
    /**
     * Cached copy of the annotation rectangle, taken from the superclass in the constructor;
     * getRect hands out this same object.
     */
    private RectF area;
    /**
     * Cached border width, read once from the superclass in the constructor.
     */
    private float borderWidth;
    /**
     * Returned by getFillColor when native code reports no background color array.
     */
    private int defaultFillColor = Color.parseColor("#00000000");
    private WidgetType widgetType;

    /**
     * Bit masks for the field flag word read by getFieldFlag; combine them with | and test with &.
     * RichText and RadioInUnison have the same value, so which one applies depends on the widget
     * type.
     */
    public interface Flags {
        int Comb = 16777216;
        int Combo = 131072;
        int CommitOnSelCHange = 67108864;
        int DoNotScroll = 8388608;
        int DoNotSpellCheck = 4194304;
        int Edit = 262144;
        int FileSelect = 1048576;
        int MultiSelect = 2097152;
        int Multiline = 4096;
        int NoExport = 4;
        int NoToggleToOff = 16384;
        int Password = 8192;
        int Pushbutton = 65536;
        int Radio = 32768;
        int RadioInUnison = 33554432;
        int ReadOnly = 1;
        int Required = 2;
        int RichText = 33554432;
        int Sort = 524288;
    }

    /**
     * Ids match the ints exchanged with the native border style calls.
     */
    public enum BorderStyle {
        BS_Solid(0),
        BS_Dashded(1),
        BS_Beveled(2),
        BS_Inset(3),
        BS_Underline(4);

        public final int id;

        BorderStyle(int id) {
            this.id = id;
        }

        /**
         * Linear search over the constants; an unknown id falls back to BS_Solid rather than
         * throwing, unlike the built-in valueOf(String).
         */
        public static BorderStyle valueOf(int id) {
            for (BorderStyle borderStyle : values()) {
                if (borderStyle.id == id) {
                    return borderStyle;
                }
            }
            return BS_Solid;
        }
    }

    public enum CheckStyle {
        CK_Check(0),
        CK_Circle(1),
        CK_Cross(2),
        CK_Diamond(3),
        CK_Square(4),
        CK_Star(5);

        public final int id;

        CheckStyle(int id) {
            this.id = id;
        }

        /**
         * Unknown ids map to CK_Check.
         */
        public static CheckStyle valueOf(int id) {
            for (CheckStyle checkStyle : values()) {
                if (checkStyle.id == id) {
                    return checkStyle;
                }
            }
            return CK_Check;
        }
    }

    public enum WidgetType {
        Widget_PushButton(0),
        Widget_CheckBox(1),
        Widget_RadioButton(2),
        Widget_TextField(3),
        Widget_ComboBox(4),
        Widget_ListBox(5),
        Widget_SignatureFields(6),
        Widget_Unknown(255);

        public final int id;

        WidgetType(int id) {
            this.id = id;
        }

        /**
         * Unmatched ids, such as 7, return Widget_Unknown, whose id is 255.
         */
        public static WidgetType valueOf(int id) {
            for (WidgetType widgetType : values()) {
                if (widgetType.id == id) {
                    return widgetType;
                }
            }
            return Widget_Unknown;
        }
    }

    private native boolean nativeClearWidgetBgRGBColor(long ptr);

    private native boolean nativeClearWidgetBorderRGBColor(long ptr);

    private native int nativeGetFieldFlag(long ptr);

    private native String nativeGetFieldName(long ptr);

    private native String nativeGetFieldType(long ptr);

    private native float[] nativeGetWidgetBgRGBColor(long ptr);

    private native float[] nativeGetWidgetBorderRGBColor(long ptr);

    private native int nativeGetWidgetBorderStyle(long ptr);

    private native float[] nativeGetWidgetCheckColor(long ptr);

    private native int nativeGetWidgetCheckStyle(long ptr);

    private native boolean nativeSetFieldFlag(long ptr, int flag);

    private native boolean nativeSetFieldName(long ptr, String name);

    private native boolean nativeSetFieldType(long ptr, String type);

    private native boolean nativeSetWidgetBgRGBColor(long ptr, float red, float green, float blue);

    private native boolean nativeSetWidgetBorderRGBColor(long ptr, float red, float green, float blue);

    private native boolean nativeSetWidgetBorderStyle(long ptr, int style);

    private native boolean nativeSetWidgetCheckColor(long ptr, float red, float green, float blue);

    private native boolean nativeSetWidgetCheckStyle(long ptr, int style);

    private native boolean nativeUpdateFormAp(long ptr, int rotation, String primaryText, String secondaryText);

    private native boolean nativeUpdateFormCustomAp(long ptr, boolean forceRef, int rotation, String primaryText, String secondaryText);


    /**
     * Uses the explicit super getters because this class overrides getBorderWidth and getRect to
     * return the cached fields being filled here.
     */
    public CPDFWidget(long ptr, WidgetType widgetType) {
        super(ptr, Type.WIDGET);
        this.widgetType = widgetType;
        this.borderWidth = super.getBorderWidth();
        this.area = super.getRect();
    }

    public boolean clearBorderColor() {
        if (!isValid()) {
            return false;
        }
        return nativeClearWidgetBorderRGBColor(this.annotPtr);
    }

    public boolean clearFillColor() {
        if (!isValid()) {
            return false;
        }
        return nativeClearWidgetBgRGBColor(this.annotPtr);
    }

    /**
     * Does no work and always reports success.
     */
    public boolean resetForm() {
        return true;
    }

    /**
     * Returns 0 when native code yields no color array; otherwise ColorUtils turns the float
     * components into an int color.
     */
    public int getBorderColor() {
        float[] nativeGetWidgetBorderRGBColor = nativeGetWidgetBorderRGBColor(this.annotPtr);
        if (nativeGetWidgetBorderRGBColor == null) {
            return 0;
        }
        return ColorUtils.parseColor(nativeGetWidgetBorderRGBColor);
    }

    public BorderStyle getBorderStyles() {
        if (!isValid()) {
            return BorderStyle.BS_Solid;
        }
        return BorderStyle.valueOf(nativeGetWidgetBorderStyle(this.annotPtr));
    }

    @Override
    public float getBorderWidth() {
        return this.borderWidth;
    }

    public int getCheckColor() {
        if (!isValid()) {
            return 0;
        }
        return ColorUtils.parseColor(nativeGetWidgetCheckColor(this.annotPtr));
    }

    public CheckStyle getCheckStyle() {
        if (!isValid()) {
            return CheckStyle.CK_Check;
        }
        return CheckStyle.valueOf(nativeGetWidgetCheckStyle(this.annotPtr));
    }

    public int getFieldFlag() {
        if (!isValid()) {
            return 0;
        }
        return nativeGetFieldFlag(this.annotPtr);
    }

    public String getFieldName() {
        if (!isValid()) {
            return null;
        }
        return nativeGetFieldName(this.annotPtr);
    }

    public String getFieldType() {
        if (!isValid()) {
            return null;
        }
        return nativeGetFieldType(this.annotPtr);
    }

    public float getFillAlpha() {
        return super.getFilledTransparency();
    }

    public int getFillColor() {
        float[] nativeGetWidgetBgRGBColor = nativeGetWidgetBgRGBColor(this.annotPtr);
        if (nativeGetWidgetBgRGBColor == null) {
            return this.defaultFillColor;
        }
        return ColorUtils.parseColor(nativeGetWidgetBgRGBColor);
    }

    @Override
    public RectF getRect() {
        return this.area;
    }

    public WidgetType getWidgetType() {
        return this.widgetType;
    }

    /**
     * Gates the change callback fired from setRect.
     */
    public boolean isNeedListen() {
        return this.needListener;
    }

    @Override
    public boolean isReadOnly() {
        // Tests the Flags.ReadOnly bit; getFieldFlag yields 0 on an invalid handle, so an invalid
        // widget reads as not read-only.
        return (getFieldFlag() & 1) != 0;
    }

    public boolean setBorderColor(int color) {
        boolean nativeSetWidgetBorderRGBColor;
        if (!isValid()) {
            return false;
        }
        // Zero clears the stored border color instead of writing black; any other value is
        // converted by ColorUtils and only the first three entries of the array are sent as red,
        // green and blue.
        if (color == 0) {
            nativeSetWidgetBorderRGBColor = clearBorderColor();
        } else {
            float[] floatArray = ColorUtils.toFloatArray(color);
            nativeSetWidgetBorderRGBColor = nativeSetWidgetBorderRGBColor(this.annotPtr, floatArray[0], floatArray[1], floatArray[2]);
        }
        return nativeSetWidgetBorderRGBColor;
    }

    public boolean setBorderStyles(BorderStyle borderStyle) {
        if (!isValid()) {
            return false;
        }
        return nativeSetWidgetBorderStyle(this.annotPtr, borderStyle.id);
    }

    @Override
    public boolean setBorderWidth(float borderWidth) {
        // The cache changes only after the superclass accepts the width, so getBorderWidth keeps
        // the last accepted value if the update fails.
        boolean updated = super.setBorderWidth(borderWidth);
        if (updated) {
            this.borderWidth = borderWidth;
        }
        return updated;
    }

    public boolean setCheckColor(int color) {
        if (!isValid()) {
            return false;
        }
        float[] floatArray = ColorUtils.toFloatArray(color);
        return nativeSetWidgetCheckColor(this.annotPtr, floatArray[0], floatArray[1], floatArray[2]);
    }

    public boolean setCheckStyle(CheckStyle checkStyle) {
        if (!isValid()) {
            return false;
        }
        return nativeSetWidgetCheckStyle(this.annotPtr, checkStyle.id);
    }

    public boolean setFieldFlag(int flag) {
        if (!isValid()) {
            return false;
        }
        return nativeSetFieldFlag(this.annotPtr, flag);
    }

    public boolean setFieldName(String name) {
        if (!isValid() || TextUtils.isEmpty(name)) {
            // Null or empty names are rejected before reaching native code.
            return false;
        }
        return nativeSetFieldName(this.annotPtr, name);
    }

    public boolean setFieldType(String type) {
        if (!isValid() || TextUtils.isEmpty(type)) {
            return false;
        }
        return nativeSetFieldType(this.annotPtr, type);
    }

    public boolean setFillAlpha(float alpha) {
        return super.setFilledTransparency(alpha);
    }

    public boolean setFillColor(int color) {
        boolean nativeSetWidgetBgRGBColor;
        if (!isValid()) {
            return false;
        }
        if (color == 0) {
            nativeSetWidgetBgRGBColor = clearFillColor();
        } else {
            float[] floatArray = ColorUtils.toFloatArray(color);
            nativeSetWidgetBgRGBColor = nativeSetWidgetBgRGBColor(this.annotPtr, floatArray[0], floatArray[1], floatArray[2]);
        }
        return nativeSetWidgetBgRGBColor;
    }

    public void setNeedListen(boolean needListener) {
        this.needListener = needListener;
    }

    @Override
    public boolean setReadOnly(boolean readOnly) {
        if (!isValid()) {
            return false;
        }
        int fieldFlag = getFieldFlag();
        // Read-modify-write keeps the other flag bits: flags 3 (ReadOnly and Required) become 3 |
        // 1 = 3 when setting, or 3 & -2 = 2 when clearing, since -2 has every bit set except bit
        // 0.
        return readOnly ? setFieldFlag(fieldFlag | 1) : setFieldFlag(fieldFlag & -2);
    }

    @Override
    public boolean setRect(RectF rectF) {
        if (rectF == null) {
            return false;
        }
        // The listener fires before the native update and only when compareInteger returns false
        // for the old and new rectangles, a listener is registered and needListen is on; it
        // receives the owning page's number.
        if (!RectUtils.compareInteger(this.area, rectF) && this.onAnnotationChanged != null && this.needListener) {
            this.onAnnotationChanged.onAnnotationChanged(this, this.pdfPage.getPageNum());
        }
        // area is copied in place rather than replaced, so a RectF already obtained from getRect
        // reflects the new bounds.
        boolean rect = super.setRect(rectF);
        if (rect) {
            this.area.set(rectF);
        }
        return rect;
    }

    @Override
    public boolean updateAp() {
        // The no-argument form never forces a refresh.
        return updateAp(false);
    }

    public boolean updateAp(boolean forceRef) {
        int rotation = 0;
        if (!isValid()) {
            return false;
        }

        // Rotation is passed to native code in quarter turns.
        if (isAllowCorrectAnnotationAp()) {
            // An existing appearance's rotation takes priority over the page's; with no appearance
            // and no valid page, rotation stays 0. Example: a page rotated 270 degrees gives 270 /
            // 90 = 3. When isAllowCorrectAnnotationAp is false, 0 is passed regardless.
            if (hasAp()) {
                rotation = getApRotation() / 90;
            } else {
                CPDFPage cPDFPage = this.pdfPage;
                if (cPDFPage != null && cPDFPage.isValid()) {
                    rotation = this.pdfPage.getRotation() / 90;
                }
            }
        }
        return nativeUpdateFormCustomAp(this.annotPtr, forceRef, rotation, null, null);
    }
}
