/*
 * Horizontal progress bar that draws a reached line, the integer percentage, and an unreached line
 * across its padded content width, all centered on the view's vertical middle. Sizes and colors
 * start from defaults and can be overridden by styled attributes in the constructor. onMeasure
 * computes contentWidth, which onDraw needs to lay out the three parts, and the text is clamped to
 * the right end near completion.
 */
package cn.dorvebex.emrandroid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import cn.dorvebex.emrandroid.R;

public class HorizontalProgressBarWithNumber extends ProgressBar {

    /**
     * Field initializers run after the ProgressBar constructor, so getResources is ready for the
     * dp and sp conversions below.
     */
    protected Paint textPaint = new Paint();

    // 读取属性的变量
    protected int textColor = 0xFFFC00D1;
    /**
     * Text size of progress number in SP
     */
    protected int textSize = spToPx(10);

    /**
     * Gap around the text: half goes on each side, split by integer division.
     */
    protected int textOffset = dpToPx(10);

    protected int reachedBarHeight = dpToPx(2);
    protected int reachedColor = 0xFFFC00D1;

    protected int unreachedColor = 0xFFD3D6DA;
    protected int unreachedBarHeight = dpToPx(2);

    protected boolean textVisible = true;

    protected int contentWidth;

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(attrs);

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
    }

    public HorizontalProgressBarWithNumber(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * dp 2 px
     */
    protected int dpToPx(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources()
                .getDisplayMetrics());
    }

    /**
     * sp 2 px
     */
    protected int spToPx(int spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, getResources()
                .getDisplayMetrics());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        canvas.save();
        // Moves the origin to the left padding and the vertical middle, so every line is drawn at
        // y = 0.
        canvas.translate(getPaddingLeft(), getHeight() / 2);

        boolean noRightProgressBar = false;

        // 已到达处 结束X 坐标
        float reachedEndX = (int) ((getProgress() * 1.0f / getMax()) * contentWidth);

        // draw number
        String text = (int) (getProgress() * 100.0f / getMax()) + "%";

        float textWidth = textPaint.measureText(text);
        // Drawing the baseline at -y0 centers the text's ascent-to-descent box on the bar line.
        float y0 = (textPaint.descent() + textPaint.ascent()) / 2;

        // Near the end, the text is pinned so its right edge meets contentWidth and no unreached
        // line is drawn. For example, contentWidth 400, progress 50 of 100, text 30 wide and
        // textOffset 20 give a reached line from 0 to 190, text from 200 to 230, and an unreached
        // line from 240 to 400.
        if (reachedEndX + textWidth > contentWidth) {
            reachedEndX = contentWidth - textWidth;
            noRightProgressBar = true;
        }

        float reachPartEndX = reachedEndX - (textOffset / 2);
        if (reachPartEndX > 0) {
            // One paint serves both lines and text, so color and stroke width are set again before
            // each use.
            textPaint.setColor(reachedColor);
            textPaint.setStrokeWidth(reachedBarHeight);
            canvas.drawLine(0, 0, reachPartEndX, 0, textPaint);
        }

            // When the text is hidden its width is still reserved, leaving a gap between the two
            // lines.
            if (textVisible) {
                textPaint.setColor(textColor);
                canvas.drawText(text, reachedEndX, -y0, textPaint);
            }

        if (!noRightProgressBar) {
            // draw unreaded bar
            float noReachStartX = reachedEndX + textOffset / 2 + textWidth;
            textPaint.setColor(unreachedColor);
            textPaint.setStrokeWidth(unreachedBarHeight);
            canvas.drawLine(noReachStartX, 0, contentWidth, 0, textPaint);
        }

        canvas.restore();

    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the spec size whatever the mode; only the height is computed.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // onDraw lays everything out from contentWidth, so it is refreshed on every measure pass.
        contentWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
    }

    private int measureHeight(int measureSpec) {
        int height;

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // EXACTLY uses the given size; otherwise the height is the padding plus the taller of the
        // two bars and the text, capped by size under AT_MOST.
        if (mode == MeasureSpec.EXACTLY) {
            height = size;
        } else {
            float textHeight = (textPaint.descent() - textPaint.ascent());

            // 内容的高度
            int valueHeight = (int) (getPaddingTop() + getPaddingBottom() + Math.max(Math.max(reachedBarHeight, unreachedBarHeight), Math.abs(textHeight)));

            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(valueHeight, size);// 若超出最大范围（size),则高度为最大范围
            } else {
                height = valueHeight;
            }
        }

        return height;
    }

    /**
     * 读取自定义属性
     *
     * @param attrs
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);
        textColor = attributes.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_text_color, textColor);
        textSize = (int) attributes.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_size, textSize);

        // Falls back to the text color, not to the reached color's own initial value.
        reachedColor = attributes.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_reached_color, textColor);
        unreachedColor = attributes.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_color, unreachedColor);

        reachedBarHeight = (int) attributes.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_reached_bar_height, reachedBarHeight);
        unreachedBarHeight = (int) attributes.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_bar_height, unreachedBarHeight);

        textOffset = (int) attributes.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_offset, textOffset);

        // 0 keeps the text visible; any other value hides it.
        int textVisible = attributes.getInt(R.styleable.HorizontalProgressBarWithNumber_progress_text_visibility, 0/*VISIBLE*/);
        if (textVisible != 0/*VISIBLE*/)
            this.textVisible = false;

        attributes.recycle();
    }
}
