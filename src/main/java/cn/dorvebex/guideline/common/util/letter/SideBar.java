/*
 * Draws a vertical column of index labels and turns touches on it into label selections.
 * setIndexText supplies the labels. onDraw gives each label a slot of height viewHeight / 27 (the
 * length of indexLetters), centres the block vertically, and records topOffset and sectionHeight.
 * dispatchTouchEvent then uses those two values to map a touch Y to a label index. A change of
 * selection is sent to the listener and to the optional letter TextView, and lifting or cancelling
 * the touch clears it.
 */
package cn.dorvebex.guideline.common.util.letter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.guideline.android.R;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {
    /**
     * Only the length of this array (27) is read here, to size each slot, so a shorter indexTexts
     * list keeps the same slot height and is centred rather than stretched.
     */
    public static String[] indexLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Drawing order from top to bottom, and the index space of selectedIndex.
     */
    private List<String> indexTexts = new ArrayList<>();// 要显示哪些字母
    /**
     * -1 means nothing is selected; ACTION_UP and ACTION_CANCEL reset it to -1.
     */
    private int selectedIndex = -1; // 此时选中的索引
    private TextView letterView; // 字母提示框
    private TextPaint paint = new TextPaint(); // 画笔
    /**
     * Written by onDraw and read by dispatchTouchEvent, so the touch mapping matches the last
     * layout drawn.
     */
    private int topOffset; // 保存绘制区域距离第一字母A的距离
    private int normalColor; // 未选中时字体的颜色
    /**
     * Total height of the drawn labels, singleHeight * indexTexts.size(); stays 0 before the first
     * draw or while the list is empty.
     */
    private int sectionHeight;

    private OnLetterChangedListener listener;

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTransparentBackground();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SideBar, defStyleAttr, 0);
        normalColor = a.getColor(R.styleable.SideBar_colorNormal, Color.parseColor("#606060"));
        a.recycle();
    }

    // 设置背景笔刷为透明
    private void setTransparentBackground() {
        this.setBackgroundColor(Color.parseColor("#00000000"));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float oldY = event.getY();
        int oldSelectedIndex = selectedIndex;
        final OnLetterChangedListener listener = this.listener;
        // Before the first draw, or with no labels, the index formula below would divide by zero,
        // so the event is consumed and ignored.
        if (sectionHeight == 0) {
            return true;
        }
        // Scales the offset inside the label block to an index. Example: a 540px view gives
        // singleHeight 20; with 5 labels, topOffset = (540-100)/2 = 220 and sectionHeight = 100. A
        // touch at y=265 gives 45*5/100 = 2, the third label. Touches well above or below the
        // block give indices outside 0..size-1, and the range check below drops them.
        int newSelectedIndex = (int) (oldY - topOffset) * indexTexts.size() / sectionHeight;

        // Lifting or cancelling always clears the highlight and hides the preview, whatever the
        // last index was.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.setBackgroundColor(Color.parseColor("#00000000"));
            selectedIndex = -1;
            invalidate();
            if (letterView != null) {
                letterView.setVisibility(View.GONE);
            }
        } else {
            // Any other action shows the pressed background. The listener and preview fire only
            // when the index changes, so sliding within one label sends a single callback.
            this.setBackgroundResource(R.drawable.letter_bg_sidebar);
            if (oldSelectedIndex != newSelectedIndex
                    && newSelectedIndex >= 0
                    && newSelectedIndex < indexTexts.size()) {
                if (listener != null) {
                    listener.onLetterChanged(indexTexts.get(newSelectedIndex));
                }
                if (letterView != null) {
                    letterView.setText(indexTexts.get(newSelectedIndex));
                    letterView.setVisibility(View.VISIBLE);
                }
                selectedIndex = newSelectedIndex;
                invalidate();
            }
        }
        // Always consumes the event without calling super, so no OnTouchListener or onTouchEvent
        // runs for this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 获得视图高度和宽度
        int viewHeight = getHeight();
        int viewWidth = getWidth();
        // 计算每一个字母条目的高度
        int singleHeight = viewHeight / indexLetters.length;

        // Centres the block of indexTexts.size() slots inside the view height; this must be set
        // before dispatchTouchEvent can map touches.
        topOffset = (viewHeight - singleHeight * indexTexts.size()) / 2;
        sectionHeight = singleHeight * indexTexts.size();
        // 横坐标在这个条目中间
        for (int i = 0; i < indexTexts.size(); i++) {
            paint.setColor(this.normalColor);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            // 10sp converted to pixels, so the labels follow the user's font scale.
            paint.setTextSize(10f * getResources().getDisplayMetrics().scaledDensity);
            if (i == selectedIndex) {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.col_btn_new));
                paint.setFakeBoldText(true);
            }
            float xPos = viewWidth / 2f - paint.measureText(indexTexts.get(i)) / 2;
            // The baseline sits at the middle of slot i, shifted down by topOffset.
            float yPos = singleHeight * i + singleHeight / 2 + topOffset;
            canvas.drawText(indexTexts.get(i), xPos, yPos, paint);
            // Needed because fake bold is set only for the selected label and would otherwise
            // carry over to the labels drawn after it.
            paint.reset();// 重置画笔
        }
    }

    /**
     * Replaces the labels and redraws. selectedIndex is left as it is, and topOffset and
     * sectionHeight change only at the next onDraw.
     */
    public void setIndexText(List<String> indexes) {
        this.indexTexts.clear();
        this.indexTexts.addAll(indexes);
        invalidate();
    }

    /**
     * 为SideBar设置点击事件监听
     */
    public void setOnTouchingLetterChangedListener(
            OnLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置用于显示字母的TextView
     */
    public void setTextView(TextView tv) {
        // This view is shown with the new label on each selection change and set to GONE on
        // release.
        this.letterView = tv;
    }

    /**
     * 选中字母变化的监听
     */
    public interface OnLetterChangedListener {
        void onLetterChanged(String s);
    }
}
