/*
 * Moves a view in step with keyboard inset animations. onPrepare arms the callback when an
 * animation includes the keyboard type, onProgress translates the view on each frame while armed,
 * and onEnd disarms it when a keyboard animation finishes.
 */
package com.bririzo.core.utils.keyboard.callback;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bririzo.core.utils.keyboard.UiType;

import java.util.List;

/**
 * Shifts the view by the amount the keyboard inset exceeds the system-bar insets on each side while
 * a keyboard inset animation runs.
 */
public class ViewAutoMoveCallback extends WindowInsetsAnimationCompat.Callback {

    private boolean deferredInsets = false;

    private final View view;

    public ViewAutoMoveCallback(int dispatchMode,View view) {
        super(dispatchMode);
        this.view = view;
    }

    @Override
    public void onPrepare(WindowInsetsAnimationCompat animation) {
        if ((animation.getTypeMask() & UiType.KEYBOARD) != 0) {
            deferredInsets = true;
        }
    }

    @Override
    public WindowInsetsCompat onProgress(WindowInsetsCompat insets, List<WindowInsetsAnimationCompat> runningAnimations) {
        if (deferredInsets && view != null) {
            // Example: a keyboard bottom inset of 900 and a bars bottom inset of 120 give a max of
            // 900 and a difference of 780, so translationY is -780 and the view moves up. When the
            // keyboard is hidden, the max equals the bar insets and the view returns to 0.
            Insets keyBoardAndBars = Insets.max(insets.getInsets(UiType.KEYBOARD), insets.getInsets(UiType.ALL_BARS));
            Insets diff = Insets.subtract(keyBoardAndBars, insets.getInsets(UiType.ALL_BARS));
            view.setTranslationX(diff.left- diff.right);
            view.setTranslationY(diff.top- diff.bottom);
        }
        return insets;
    }

    @Override
    public void onEnd(WindowInsetsAnimationCompat animation) {
        if (deferredInsets && (animation.getTypeMask() & UiType.KEYBOARD) != 0) {
            deferredInsets = false;
        }
    }
}
