/*
 * Tooltip background and label drawn as a Material shape with an arrow on its bottom edge. create
 * builds the drawable and loads its styled attributes. attachToView records the anchor's screen x
 * and visible window frame and keeps both current on each layout. draw uses them to shift the body
 * inside the window, and onBoundsChange rebuilds the arrow edge so the arrow moves the opposite
 * way. setEnterAnimationProgress drives scale and text alpha for the entry animation.
 */
package app.tooltip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.internal.TextDrawableHelper;
import com.google.android.material.internal.ThemeEnforcement;

import resources.MaterialResources;
import resources.TextAppearance;

import shape.EdgeTreatment;
import shape.MarkerEdgeTreatment;
import shape.MaterialShapeDrawable;
import shape.OffsetEdgeTreatment;

import animation.AnimationUtils2;
import color.ColorUtils2;

public class TooltipDrawable extends MaterialShapeDrawable implements TextDrawableHelper.TextDrawableDelegate {
    private static final int DEFAULT_STYLE = R.style.Widget_MaterialComponents_Tooltip;
    private static final int TOOLTIP_STYLE_ATTR = R.attr.tooltipStyle;
    private final Context context;
    private final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    private int minHeight;
    private int minWidth;
    private int padding;
    private float pivotY;
    private final float pivotX;
    private int arrowSize;
    private int anchorX;
    private float scaleY = 1.0f;
    private float scaleX = 1.0f;
    private int margin;
    private float alpha = 1.0f;
    private CharSequence text;
    private final TextDrawableHelper textDrawableHelper = new TextDrawableHelper(this);
    /**
     * Refreshes anchorX and windowFrame on every layout of the anchor view, so later draws use its
     * current position.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            TooltipDrawable.this.updateAnchorFromView(view);
        }
    };
    private final Rect windowFrame = new Rect();

    /**
     * Private because attributes must be loaded after construction; create does this in the right
     * order.
     */
    private TooltipDrawable(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.pivotX = 0.5f;
        this.pivotY = 0.5f;
        this.alpha = 1.0f;
        this.context = context;
        // Gives the text paint the screen density so text measures and draws at device scale.
        this.textDrawableHelper.getTextPaint().density = context.getResources().getDisplayMetrics().density;
        // Centered alignment makes the x passed to drawText, bounds.centerX, the middle of the
        // text.
        this.textDrawableHelper.getTextPaint().setTextAlign(Paint.Align.CENTER);
    }

    // Horizontal shift that keeps the tooltip inside the visible window frame
    private float getXOffset() {
        int offset;
        // If the right side overflows, the offset is negative and moves the body left. For
        // example, a frame right of 1080, bounds right of 300, anchorX of 800 and margin of 10
        // give -30. The right check wins over the left one.
        if (this.windowFrame.right - getBounds().right - this.anchorX - this.margin < 0) {
            offset = this.windowFrame.right - getBounds().right - this.anchorX - this.margin;
        } else {
            // If the left side overflows, the offset is positive. For example, a frame left of 0,
            // bounds left of -100, anchorX of 50 and margin of 10 give 60, so the body moves 60 px
            // right; otherwise there is no shift.
            if (this.windowFrame.left - getBounds().left - this.anchorX + this.margin <= 0) {
                return 0.0f;
            }
            offset = this.windowFrame.left - getBounds().left - this.anchorX + this.margin;
        }
        return (float) offset;
    }

    private float getTextBaselineOffset() {
        this.textDrawableHelper.getTextPaint().getFontMetrics(this.fontMetrics);
        // Ascent is negative, so this is the midpoint of the glyphs relative to the baseline. For
        // example, an ascent of -20 and descent of 6 give -7.
        return (this.fontMetrics.descent + this.fontMetrics.ascent) / 2.0f;
    }

    private float getTextY(Rect bounds) {
        // Subtracting the midpoint centers the text vertically: with centerY at 50 and a midpoint
        // of -7, the baseline is at 57.
        return ((float) bounds.centerY()) - getTextBaselineOffset();
    }

    public static TooltipDrawable create(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TooltipDrawable d = new TooltipDrawable(context, attrs, defStyleAttr, defStyleRes);
        d.loadAttributes(attrs, defStyleAttr, defStyleRes);
        return d;
    }

    private EdgeTreatment getArrowEdge() {
        // The arrow moves against the body's shift so it keeps pointing at the anchor: a body
        // shift of -30 moves the arrow +30.
        float xOffset = -getXOffset();
        // Keeps the arrow's diagonal width, arrowSize·√2, inside the body. For example, a width of
        // 200 and an arrowSize of 10 limit the offset to ±92.9.
        float maxOffset = ((float) (getBounds().width() - (((double) this.arrowSize) * Math.sqrt(2.0d)))) / 2.0f;
        float boundedOffset = Math.min(Math.max(xOffset, -maxOffset), maxOffset);
        return new OffsetEdgeTreatment(new MarkerEdgeTreatment(this.arrowSize), boundedOffset);
    }

    private void drawText(Canvas canvas) {
        if (this.text != null) {
            Rect bounds = getBounds();
            int textY = (int) getTextY(bounds);
            if (this.textDrawableHelper.getTextAppearance() != null) {
                // Before drawing, the text color is resolved for the current drawable state and
                // the animated alpha is applied, but only when a text appearance is set.
                this.textDrawableHelper.getTextPaint().drawableState = getState();
                this.textDrawableHelper.updateTextPaintDrawState(this.context);
                // Maps alpha from the 0..1 range to the paint's 0..255 range.
                this.textDrawableHelper.getTextPaint().setAlpha((int) (this.alpha * 255.0f));
            }
            canvas.drawText(this.text, 0, this.text.length(), (float) bounds.centerX(), (float) textY, this.textDrawableHelper.getTextPaint());
        }
    }

    private float getTextWidth() {
        if (this.text == null) {
            return 0.0f;
        }
        return this.textDrawableHelper.getTextWidth(this.text.toString());
    }

    @Override
    public void onTextSizeChange() {
        // Called by TextDrawableHelper when text size changes; a redraw picks up the new
        // measurement.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        float xOffset = getXOffset();
        // Moves the drawing up by arrowSize·(√2 − 1); an arrowSize of 10 gives about -4.14 px.
        float yOffset = (float) (-(((double) this.arrowSize) * Math.sqrt(2.0d) - ((double) this.arrowSize)));
        // Scales about the horizontal center and about pivotY times the height. During entry
        // pivotY is 1.2, which puts the pivot below the bottom edge.
        canvas.scale(this.scaleX, this.scaleY, ((float) getBounds().left) + (((float) getBounds().width()) * 0.5f), ((float) getBounds().top) + (((float) getBounds().height()) * this.pivotY));
        // Translating after scaling works in scaled coordinates, so the offsets shrink with the
        // scale.
        canvas.translate(xOffset, yOffset);
        super.draw(canvas);
        drawText(canvas);
        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        // Height ignores padding: it is the larger of the text size and minHeight.
        return (int) Math.max(this.textDrawableHelper.getTextPaint().getTextSize(), (float) this.minHeight);
    }

    @Override
    public int getIntrinsicWidth() {
        // For example, a padding of 16, text width of 100 and minWidth of 80 give max(132, 80) =
        // 132.
        return (int) Math.max(((float) (this.padding * 2)) + getTextWidth(), (float) this.minWidth);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The arrow's offset limit depends on the bounds width, so the bottom edge is rebuilt
        // whenever the bounds change.
        setShapeAppearanceModel(getShapeAppearanceModel().toBuilder().setBottomEdge(getArrowEdge()).build());
    }

    @Override
    public boolean onStateChange(int[] state) {
        return super.onStateChange(state);
    }

    public void removeAnchor(View view) {
        if (view != null) {
            // Stops anchor tracking; anchorX and windowFrame keep their last values.
            view.removeOnLayoutChangeListener(this.layoutChangeListener);
        }
    }

    private void loadAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(this.context, attrs, R.styleable.Tooltip, defStyleAttr, defStyleRes);
        // arrowSize must be read before getArrowEdge, which uses it, is called.
        this.arrowSize = this.context.getResources().getDimensionPixelSize(R.dimen.mtrl_tooltip_arrowSize);
        setShapeAppearanceModel(getShapeAppearanceModel().toBuilder().setBottomEdge(getArrowEdge()).build());
        setText(attributes.getText(R.styleable.Tooltip_android_text));
        TextAppearance textAppearance = MaterialResources.getTextAppearance(this.context, attributes, R.styleable.Tooltip_android_textAppearance);
        // An explicit textColor replaces the appearance's color only when an appearance was
        // resolved.
        if (textAppearance != null && attributes.hasValue(R.styleable.Tooltip_android_textColor)) {
            textAppearance.setTextColor(MaterialResources.getColorStateList(this.context, attributes, R.styleable.Tooltip_android_textColor));
        }
        setTextAppearance(textAppearance);
        int color = ColorUtils2.getColor(this.context, R.attr.colorOnBackground, TooltipDrawable.class.getCanonicalName());
        // The default fill puts colorOnBackground at alpha 153 (60%) over colorBackground at alpha
        // 229 (about 90%).
        int defaultTintColor = ColorUtils2.layer(ColorUtils.setAlphaComponent(ColorUtils2.getColor(this.context, android.R.attr.colorBackground, TooltipDrawable.class.getCanonicalName()), 229), ColorUtils.setAlphaComponent(color, 153));
        setFillColor(ColorStateList.valueOf(attributes.getColor(R.styleable.Tooltip_backgroundTint, defaultTintColor)));
        setStrokeColor(ColorStateList.valueOf(ColorUtils2.getColor(this.context, R.attr.colorSurface, TooltipDrawable.class.getCanonicalName())));
        this.padding = attributes.getDimensionPixelSize(R.styleable.Tooltip_android_padding, 0);
        this.minWidth = attributes.getDimensionPixelSize(R.styleable.Tooltip_android_minWidth, 0);
        this.minHeight = attributes.getDimensionPixelSize(R.styleable.Tooltip_android_minHeight, 0);
        this.margin = attributes.getDimensionPixelSize(R.styleable.Tooltip_android_layout_margin, 0);
        // Recycled only after every attribute has been read; reads after this are not allowed.
        attributes.recycle();
    }

    private void updateAnchorFromView(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Stores the anchor's x in screen coordinates and fills the shared windowFrame rect, which
        // getXOffset reads.
        this.anchorX = location[0];
        anchorView.getWindowVisibleDisplayFrame(this.windowFrame);
    }

    public void attachToView(View view) {
        if (view != null) {
            // Updates the anchor at once so the first draw is placed correctly, then again on each
            // later layout.
            updateAnchorFromView(view);
            view.addOnLayoutChangeListener(this.layoutChangeListener);
        }
    }

    public void setEnterAnimationProgress(float percentVisible) {
        // pivotY stays at 1.2 after the animation ends; scale follows the progress directly, so
        // 0.5 draws at half size.
        this.pivotY = 1.2f;
        this.scaleX = percentVisible;
        this.scaleY = percentVisible;
        this.alpha = AnimationUtils2.lerp(0.0f, 1.0f, 0.19f, 1.0f, percentVisible);
        invalidateSelf();
    }

    public void setText(CharSequence text) {
        // TextUtils.equals handles null, so setting the same text, or null again, does not trigger
        // a redraw.
        if (!TextUtils.equals(this.text, text)) {
            this.text = text;
            // Marks the cached text width as stale, so getIntrinsicWidth measures the new text.
            this.textDrawableHelper.setTextWidthDirty(true);
            invalidateSelf();
        }
    }

    public void setTextAppearance(TextAppearance textAppearance) {
        this.textDrawableHelper.setTextAppearance(textAppearance, this.context);
    }
}
