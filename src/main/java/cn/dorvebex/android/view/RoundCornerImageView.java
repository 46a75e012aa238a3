/*
 * An image view that clips all drawing to a path: a circle by default, or a rectangle with four
 * separate corner radii read from XML attributes that default to 20 px. onSizeChanged rebuilds the
 * path from the current width and height, and onDraw clips the canvas to it before the image
 * draws.
 */
package cn.dorvebex.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import cn.dorvebex.guideline.android.R;

public class RoundCornerImageView extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * Rebuilt on each size change and reused by every draw.
     */
    private final Path path = new Path();
    private float leftTopRadius = 20f;
    private float topRightRadius = 20f;
    private float rightBottomRadius = 20f;
    private float bottomLeftRadius = 20f;
    private boolean asCircle;

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
        // asCircle defaults to true, so the corner radii only take effect when the layout sets it
        // false.
        asCircle = typedArray.getBoolean(R.styleable.RoundCornerImageView_asCircle, true);
        leftTopRadius = typedArray.getDimensionPixelSize(R.styleable.RoundCornerImageView_leftTopRadius, 20);
        topRightRadius = typedArray.getDimensionPixelSize(R.styleable.RoundCornerImageView_topRightRadius, 20);
        rightBottomRadius = typedArray.getDimensionPixelSize(R.styleable.RoundCornerImageView_rightBottomRadius, 20);
        bottomLeftRadius = typedArray.getDimensionPixelSize(R.styleable.RoundCornerImageView_bottomLeftRadius, 20);
        // The TypedArray is returned to its pool once all values are read.
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is set before super draws, so image pixels outside the path are not drawn.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path.reset();
        if (asCircle) {
            // The smaller side is the diameter; a 200 by 120 view gets a circle of radius 60
            // centred at (100, 60).
            int radius = Math.min(w, h);
            path.addCircle(w / 2, h / 2, radius / 2, Path.Direction.CW);
        } else {
            RectF rectF = new RectF(0, 0, w, h);
            // Each corner takes an x and y radius pair, in the order top-left, top-right,
            // bottom-right, bottom-left.
            path.addRoundRect(rectF, new float[]{leftTopRadius, leftTopRadius, topRightRadius, topRightRadius, rightBottomRadius, rightBottomRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
        }
        invalidate();
    }

    /**
     * These setters neither rebuild the path nor redraw; new values show only after the next
     * onSizeChanged.
     */
    public void setAsCircle(boolean asCircle) {
        this.asCircle = asCircle;
    }

    public void setTopLeftRadius(int topLeftRadius){
        this.leftTopRadius = topLeftRadius;
    }
    public void setTopRightRadius(int topRightRadius){
        this.topRightRadius = topRightRadius;
    }
    public void setBottomRightRadius(int bottomRightRadius){
        this.rightBottomRadius = bottomRightRadius;
    }
    public void setBottomLeftRadius(int bottomLeftRadius){
        this.bottomLeftRadius = bottomLeftRadius;
    }
}
