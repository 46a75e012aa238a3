package com.artifex.mupdfdemo;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the MuPDF viewer's XCSlideView (outside code, not in this tree): a menu panel that
 * slides over an activity from its left or right edge, over a dimmed backdrop that closes it.
 */
public class XCSlideView {
    public enum Positon { LEFT, RIGHT }

    private final Positon position;
    private final FrameLayout backdrop;
    private View menuView;
    private int menuWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean showing;

    private XCSlideView(Activity activity, Positon position) {
        this.position = position;
        backdrop = new FrameLayout(activity);
        backdrop.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        backdrop.setOnClickListener(v -> dismiss());
        backdrop.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(backdrop,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static XCSlideView create(Activity activity, Positon position) {
        return new XCSlideView(activity, position);
    }

    public void setMenuView(Activity activity, View menuView) {
        this.menuView = menuView;
        menuView.setClickable(true);
        backdrop.removeAllViews();
        backdrop.addView(menuView, layoutParams());
    }

    public void setMenuWidth(int width) {
        this.menuWidth = width;
        if (menuView != null) {
            menuView.setLayoutParams(layoutParams());
        }
    }

    private FrameLayout.LayoutParams layoutParams() {
        return new FrameLayout.LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT,
                position == Positon.LEFT ? Gravity.START : Gravity.END);
    }

    public boolean isShow() {
        return showing;
    }

    public void show() {
        backdrop.setVisibility(View.VISIBLE);
        backdrop.bringToFront();
        showing = true;
    }

    public void dismiss() {
        backdrop.setVisibility(View.GONE);
        showing = false;
    }
}
