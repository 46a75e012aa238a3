/*
 * Tracks one activity whose content holds views that implement KeyboardInputListener, and reports
 * keyboard height changes to a registered KeyboardListener. onActivityResumed searches the content
 * view tree. If it finds such a view, it stores the window, the decor view and an insets
 * controller, and attaches a global layout listener. onActivityDestroyed for that same activity
 * detaches the listener and clears the state. The layout listener compares the visible display
 * frame height with the height from the previous layout to tell when the keyboard opens or closes.
 */
package com.bririzo.core.utils.keyboard.callback;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.core.view.WindowInsetsControllerCompat;

import com.bririzo.core.edit.KeyboardInputListener;
import com.bririzo.core.utils.keyboard.listener.KeyboardListener;

public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Smallest change, in pixels, in the visible frame height between two layouts that counts as
     * the keyboard showing or hiding; smaller changes are ignored.
     */
    final int MIN_KEYBOARD_HEIGHT_PX = 100;

    /**
     * Non-null only while an activity is tracked; the layout listener returns early when it is
     * null.
     */
    private volatile View decorView;

    private Window window;

    private WindowInsetsControllerCompat controller;

    private KeyboardListener keyboardListener;

    public WindowInsetsControllerCompat getController() {
        return controller;
    }

    public View getDecorView() {
        return decorView;
    }

    public Window getWindow() {
        return window;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only one activity is tracked at a time; later activities are ignored until the tracked
        // one is destroyed.
        if (decorView != null) {
            return;
        }
        //check whether the activity contains keyboard input views.
        int count = traverseViewGroup(activity.findViewById(android.R.id.content));
        if (count > 0) {
            window = activity.getWindow();
            decorView = window.getDecorView();
            controller = new WindowInsetsControllerCompat(window, decorView);
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked activity that contains keyboard input views clears the tracked state.
        int count = traverseViewGroup(activity.findViewById(android.R.id.content));
        // The decor view identity check stops a different activity that also has input views from
        // clearing the tracked state.
        if (count > 0 && decorView == activity.getWindow().getDecorView()) {
            if (decorView != null) {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
            window = null;
            decorView = null;
            controller = null;
        }
    }

    /**
     * Counts KeyboardInputListener views below the given view, recursing into every nested
     * ViewGroup; a child that is both an input view and a group is counted and also searched.
     * Returns 0 for null or for a view that is not a group.
     */
    public int traverseViewGroup(View view) {
        if (view == null) {
            return 0;
        }
        if (view instanceof ViewGroup) {
            int count = 0;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child instanceof KeyboardInputListener) {
                    count += 1;
                }
                if (child instanceof ViewGroup) {
                    count += traverseViewGroup(((ViewGroup) view).getChildAt(i));
                }
            }
            return count;
        }
        return 0;
    }

    final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        private final Rect windowVisibleDisplayFrame = new Rect();
        // Visible frame height from the previous layout; it is 0 before the first layout, so the
        // first pass only records a baseline.
        private int lastVisibleDecorViewHeight;

        @Override
        public void onGlobalLayout() {
            if (decorView == null) {
                return;
            }
            decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
            final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();
            if (lastVisibleDecorViewHeight != 0) {
                if (lastVisibleDecorViewHeight > visibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX) {
                    // Example: a visible height drop from 2000 to 1200 passes the threshold; with
                    // a decor height of 2340 and a frame bottom of 1440, the keyboard height
                    // reported is 900.
                    final int currentKeyboardHeight = decorView.getHeight() - windowVisibleDisplayFrame.bottom;
                    if (keyboardListener != null) {
                        keyboardListener.onKeyBoardHeightChange(currentKeyboardHeight, windowVisibleDisplayFrame.bottom);
                    }
                } else if (lastVisibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX < visibleDecorViewHeight) {
                    if (keyboardListener != null) {
                        keyboardListener.onKeyBoardHeightChange(0, 0);
                    }
                }
            }
            lastVisibleDecorViewHeight = visibleDecorViewHeight;
        }
    };

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }
}
