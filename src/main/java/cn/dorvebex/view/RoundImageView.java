/*
 * Image view that draws its drawable clipped to a shape chosen by the riv_type attribute: none, a
 * circle, a rounded rectangle, or a rectangle with only its right corners rounded. For the shaped
 * types, onDraw renders the drawable through the image matrix into an off-screen bitmap the size
 * of the view. It then paints that bitmap as a clamped shader inside the shape, using a single
 * anti-aliased paint. For circles, onMeasure forces a square size so the circle fills the view.
 */
package cn.dorvebex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import cn.dorvebex.guideline.android.R;

public class RoundImageView extends AppCompatImageView {

    // view的类型，0:无裁切 1:圆形 2:圆角矩形 3:右侧圆角矩形
    private int type = 0;
    private Paint paint;
    /**
     * The default corner radius is 10 dp converted to pixels, and riv_radius overrides it. This
     * initialiser calls getResources() before the constructor body runs.
     */
    private int radius = dpToPx(10);

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
        initPaint();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // Each call allocates a new ARGB_8888 bitmap, at 4 bytes per pixel, matching the full view
        // size. Because the drawable is drawn through the image matrix, the scale type's placement
        // is baked into the bitmap. A zero view width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Matrix imageMatrix = getImageMatrix();

        if (imageMatrix != null) {
            canvas.concat(imageMatrix);
        }
        drawable.draw(canvas);
        return bitmap;
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView,
                defStyle, 0);

        // When riv_type is absent it defaults to 0 (no clipping), and the radius keeps its 10 dp
        // default.
        type = a.hasValue(R.styleable.RoundImageView_riv_type) ? a.getInt(
                R.styleable.RoundImageView_riv_type, 0) : 0;

        radius = a.hasValue(R.styleable.RoundImageView_riv_radius) ? a.getDimensionPixelSize(
                R.styleable.RoundImageView_riv_radius, radius) : radius;
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 获取drawable(src),ImageView的内容
        // 获取getDrawMatrix
        final Drawable drawable = getDrawable();
        final Matrix imageMatrix = getImageMatrix();
        if (drawable == null) {
            return;
        }
        // A drawable that reports a zero intrinsic width or height draws nothing at all.
        if (drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
            return;
        }
        // On this path, with no image matrix and no top or left padding, the drawable is drawn as
        // it is, and type is not consulted.
        if (imageMatrix == null && getPaddingTop() == 0 && getPaddingLeft() == 0) {
            drawable.draw(canvas);
        } else {
            // Restoring to the saved count afterwards undoes the clip and the padding translation
            // below.
            int saveCount = canvas.getSaveCount();
            canvas.save();
            // With cropToPadding, drawing is clipped to the padded content box, offset by the
            // current scroll.
            if (getCropToPadding()) {
                final int scrollX = getScrollX();
                final int scrollY = getScrollY();
                canvas.clipRect(scrollX + getPaddingLeft(), scrollY + getPaddingTop(), scrollX
                        + getRight() - getLeft() - getPaddingRight(), scrollY + getBottom()
                        - getTop() - getPaddingBottom());
            }
            // 根据padding做一个align_left
            canvas.translate(getPaddingLeft(), getPaddingTop());

            if (type == 1) {
                // 圆形
                Bitmap b = getBitmapFromDrawable(drawable);
                BitmapShader shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paint.setShader(shader);
                // The canvas is already translated by padding, so the circle is centred in the
                // content area and its radius is half the smaller content side.
                int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
                // For 200 by 120 content the centre is (100, 60) and the radius is 60.
                canvas.drawCircle(contentWidth / 2, contentHeight / 2,
                        Math.min(contentWidth, contentHeight) / 2, paint);
            } else if (type == 2) {
                // 圆角矩形
                Bitmap b = getBitmapFromDrawable(drawable);
                BitmapShader shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paint.setShader(shader);
                // The rectangle covers the content area in padding-translated coordinates, so the
                // rounded corners sit at the padding edges.
                RectF rectF = new RectF(0, 0, getWidth() - getPaddingLeft()
                        - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
                canvas.drawRoundRect(rectF, radius, radius, paint);
            } else if (type == 3) {
                // 左侧是直角的圆角矩形
                Bitmap b = getBitmapFromDrawable(drawable);
                BitmapShader shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paint.setShader(shader);
                // A rounded rectangle 2*radius wide at the right edge supplies the right corners.
                // The plain rectangle up to width - radius covers its left rounded corners, so
                // only the right side stays rounded. With width 300 and radius 30, the rounded
                // part spans x 240 to 300 and the plain part spans from paddingLeft to 270.
                RectF rectF = new RectF(getWidth() - radius * 2, getPaddingTop(), getWidth(), getHeight());
                canvas.drawRoundRect(rectF, radius, radius, paint);
                canvas.drawRect(new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - radius, getHeight()), paint);
            } else {
                // The unclipped type draws as ImageView does, applying the image matrix after the
                // padding translation.
                if (imageMatrix != null) {
                    canvas.concat(imageMatrix);
                }
                drawable.draw(canvas);
            }
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (type == 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The view is measured normally and then both sides shrink to the smaller one; for
            // example, 300x200 becomes 200x200.
            int min = Math.min(getMeasuredHeight(), getMeasuredWidth());

            setMeasuredDimension(min, min);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
