/*
 * Subclasses get swipe-to-close just by extending this screen, and they can reach the layout
 * through the protected field.
 */
package cn.dorvebex.android.common.view;

import android.os.Bundle;

import cn.dorvebex.android.common.base.BaseActivity;

/**
 * 可向右滑动关闭的界面：创建时把窗口内容放进 SwipeBackLayout
 */
public class SwipeBackActivity extends BaseActivity {

    protected SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is assigned during onCreate, so a subclass sees null in it until its call to
        // super.onCreate returns.
        swipeBackLayout = new SwipeBackLayout(this, null);
        swipeBackLayout.attachToActivity(this);
    }
}
