// Stand-in for SlidingMenu: a frame with a menu behind the content; showing the menu slides the content aside, leaving the behind offset of it in view.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * Slides only by setting the content's translationX, while the menu behind stays fixed and is
 * merely shown or hidden. No drag or fling opens the menu, as the library's touch handling does.
 */
public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private static final long SLIDE_MILLIS = 250;

    private View menu;
    private View content;
    private Drawable shadow;
    private int shadowWidth;
    private int behindOffset;
    private float fadeDegree;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean slidingEnabled = true;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        applyState(false);
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        applyState(false);
    }

    public View getMenu() {
        return menu;
    }

    public View getContent() {
        return content;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        applyState(false);
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /**
     * The mode is stored and never read; in the library it chooses which touches may drag the menu
     * open.
     */
    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    /** Whether a drag may move the content; this stand-in slides only through showMenu/showContent/toggle. */
    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu(boolean animate) {
        menuShowing = true;
        applyState(animate);
    }

    public void showContent(boolean animate) {
        menuShowing = false;
        applyState(animate);
    }

    public void toggle(boolean animate) {
        if (menuShowing) {
            showContent(animate);
        } else {
            showMenu(animate);
        }
    }

    private void applyState(boolean animate) {
        if (content == null) {
            return;
        }
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        float x = menuShowing ? width - behindOffset : 0;
        if (menu != null) {
            menu.setVisibility(menuShowing || content.getTranslationX() != 0 ? VISIBLE : INVISIBLE);
            // The alpha jumps to its end value as soon as the state changes, rather than fading
            // along the slide as in the library.
            menu.setAlpha(menuShowing ? 1f : 1f - fadeDegree);
        }
        content.animate().cancel();
        if (animate) {
            content.animate().translationX(x).setDuration(SLIDE_MILLIS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (!menuShowing && menu != null) {
                        menu.setVisibility(INVISIBLE);
                    }
                }
            });
        } else {
            content.setTranslationX(x);
            if (menu != null) {
                menu.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyState(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow != null && shadowWidth > 0 && content != null && content.getTranslationX() > 0) {
            int left = (int) content.getTranslationX() - shadowWidth;
            shadow.setBounds(left, 0, left + shadowWidth, getHeight());
            shadow.draw(canvas);
        }
    }
}
