/*
 * Edit text that shows a clear icon in the right compound-drawable slot while it has focus and
 * holds text, and empties itself when a touch is released over that icon. Focus changes and text
 * edits both recompute the icon's visibility through setClearIconVisible, and touches in the icon
 * strip are consumed here. Listeners passed to the public setters are stored and called after the
 * widget's own handling.
 */
package cn.dorvebex.emrandroid.widget;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class ClearableEditText extends AppCompatEditText implements View.OnTouchListener,
        View.OnFocusChangeListener, TextWatcher {

    /**
     * Shown through setCompoundDrawables, which uses the drawable's existing bounds, so it needs
     * bounds set before it can appear.
     */
    private Drawable clearIcon;
    private View.OnTouchListener userTouchListener;
    private View.OnFocusChangeListener userFocusListener;

    /**
     * Keeps the left, top and bottom drawables and replaces only the right slot, so onTouch can
     * test slot 2 to learn whether the icon is showing.
     */
    private void setClearIconVisible(boolean isVisible) {
        Drawable rightDrawable = isVisible ? this.clearIcon : null;
        Drawable[] compoundDrawables = getCompoundDrawables();
        Drawable leftCompoundDrawable = compoundDrawables[0];
        Drawable topCompoundDrawable = compoundDrawables[1];
        Drawable bottomCompoundDrawable = compoundDrawables[3];
        setCompoundDrawables(leftCompoundDrawable, topCompoundDrawable, rightDrawable, bottomCompoundDrawable);
    }

    @Override
    public void onFocusChange(View view, boolean isFocused) {
        setClearIconVisible(isFocused && !TextUtils.isEmpty(getText()));
        View.OnFocusChangeListener onFocusChangeListener = this.userFocusListener;
        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(view, isFocused);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isConsumed = false;
        if (getCompoundDrawables()[2] != null) {
            // A touch counts when it lies right of the icon's left edge; for example width 300,
            // right padding 10 and an icon 24 wide give x > 266.
            boolean isTouched = event.getX() > ((float) getWidth()) - ((float) getPaddingRight()) - ((float) this.clearIcon.getIntrinsicWidth());
            if (isTouched) {
                // Down and move events in the strip are consumed too, so the user listener never
                // sees them; the text is cleared only on release.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                }
                isConsumed = true;
            }
        }
        if (isConsumed) {
            return true;
        }
        View.OnTouchListener onTouchListener = this.userTouchListener;
        if (onTouchListener != null) {
            return onTouchListener.onTouch(v, event);
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so the icon hides as soon as the text becomes empty and returns
        // with the first character while focused.
        setClearIconVisible(isFocused() && !TextUtils.isEmpty(s));
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        this.userFocusListener = onFocusChangeListener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.userTouchListener = onTouchListener;
    }

    protected ClearableEditText() {
        super(null, null);
    }

}
