package w8;

import annottool.AnnotToolType;

/**
 * Stand-in for the PDF SDK tools' annotation tool item (outside code, not in this tree): one item of the annotation toolbar: its type, icons and colour
 */
public class AnnotationItem {
    public final AnnotToolType type;
    public final int iconResId;
    public final int darkIconResId;
    public final int color;
    public final int opacity;

    public AnnotationItem(AnnotToolType type, int iconResId) {
        this(type, iconResId, iconResId, 0, 255);
    }

    public AnnotationItem(AnnotToolType type, int iconResId, int color, int opacity) {
        this(type, iconResId, iconResId, color, opacity);
    }

    public AnnotationItem(AnnotToolType type, int iconResId, int darkIconResId, int color, int opacity) {
        this.type = type;
        this.iconResId = iconResId;
        this.darkIconResId = darkIconResId;
        this.color = color;
        this.opacity = opacity;
    }
}
