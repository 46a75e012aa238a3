/*
 * An EditText that shows a clear icon in the right compound-drawable slot while it is focused and
 * holds text, and empties the text when that icon is tapped. The view registers itself as its own
 * focus, touch and text listener. Its public setOnFocusChangeListener and setOnTouchListener only
 * store the caller's listener, which is invoked after the view's own handling. Visibility is
 * decided from focus and text in afterTextChanged and onFocusChange. onTouch hit-tests the right
 * slot as it is at that moment.
 */
package cn.dorvebex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import cn.dorvebex.guideline.android.R;

public class ClearableEditText extends AppCompatEditText implements
        View.OnFocusChangeListener, TextWatcher, View.OnTouchListener {

    /**
     * Taken from the right drawable set in the layout, otherwise from a default resource. It is
     * kept while hidden so it can be put back into the slot.
     */
    private Drawable clearIcon;
    /** touch slop 区间来标识手指的移动是否已经离开了最开始 ACTION_DOWN 的时候的坐标点 */
    private final int touchSlop;
    // 焦点改变监听器，这里做一个内部保存，做自己相应的操作之后再调用外层设置的Listener
    private View.OnFocusChangeListener outerOnFocusChangeListener;
    // touch事件监听器，这里做一个内部保存，自己不处理时再调用外层设置的Listener
    private View.OnTouchListener outerOnTouchListener;

    public ClearableEditText(Context context, AttributeSet attrs) {
        // Uses the platform editTextStyle as the default style, so the view keeps the usual edit
        // text attributes.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        initView();
    }

    private void initView() {

        Drawable[] drawables = getCompoundDrawables();// 获取上下左右drawable

        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right slot.
        clearIcon = drawables[2];
        if (clearIcon == null) {

            clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_edit_clear);

        }

        // 设置drawable的显示大小
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Adds a gap between the text and the icon. The registrations below go through super
        // because this class's own overrides store the listener instead of registering it.
        setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.margin_small));
        // 设置焦点改变监听器为自己
        super.setOnFocusChangeListener(this);
        // 设置触摸监听器为自己
        super.setOnTouchListener(this);
        // 文本监听器为自己
        addTextChangedListener(this);
    }

    /**
     * 显示或隐藏删除按钮
     *
     * @param visible
     */
    private void setClearIconVisible(boolean visible) {

        // setCompoundDrawables draws using the drawable's current bounds, so the bounds are set
        // each time before the icon is placed.
        if (clearIcon != null) {
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }
        // 从原有的Drawable中获取四个位置的Drawable
        Drawable[] drawables = getCompoundDrawables();
        // 重新设置
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
    }

    @Override
    public void afterTextChanged(Editable s) {

        // After each edit, the icon shows only when the field is focused and not empty. Clearing
        // the text therefore hides it.
        setClearIconVisible(this.isFocused() && !TextUtils.isEmpty(s));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // The view updates its icon first, then forwards the event to the caller's listener, if
        // one is set.
        setClearIconVisible(hasFocus && !TextUtils.isEmpty(getText()));

        if (outerOnFocusChangeListener != null) {

            outerOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {

        // Only stored. The real focus listener remains this view, and it calls l after its own
        // work. Passing null stops the forwarding.
        this.outerOnFocusChangeListener = l;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {

        // Only stored. onTouch passes l every touch that is not on the clear icon.
        this.outerOnTouchListener = l;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reads the slot as it is now. While the icon is hidden the slot is null, so every touch
        // goes to the outer listener.
        Drawable drawable = getCompoundDrawables()[2];
        // drawable 不为空并且触摸点在 drawable 的可视范围内，则判断点击发生在删除按钮中
        if (drawable != null) {
            float x = event.getX();
            int width = getWidth();
            int rightPadding = getPaddingRight();
            float deleteIconStart;
            float deleteIconEnd;
            // The icon sits in the absolute right slot in both directions, so the hit area ends at
            // the right padding edge, e.g. width 600, padding 20, icon 48 gives 532 to 580.
            boolean isRTL = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

            if (isRTL) {
                deleteIconEnd = width - rightPadding;
                deleteIconStart = deleteIconEnd - drawable.getBounds().width();
            } else {
                deleteIconEnd = width - rightPadding;
                deleteIconStart = deleteIconEnd - drawable.getBounds().width();
            }
            // Only the horizontal position is checked, with strict bounds. Every action inside the
            // icon returns true, which keeps the EditText's own touch handling from running; only
            // the up action clears the text.
            if (x > deleteIconStart && x < deleteIconEnd) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Setting empty text triggers afterTextChanged, which hides the icon.
                    setText("");
                }
                return true;
            }
        }

        // 如果不是自己要处理的内容，则调用之前保存的外层设置的OnTouchListener处理，并返回处理结果。
        if (outerOnTouchListener != null) {
            return outerOnTouchListener.onTouch(v, event);
        }
        return false;
    }
}
