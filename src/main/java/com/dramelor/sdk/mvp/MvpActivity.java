package com.dramelor.sdk.mvp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.dorvebex.android.common.view.SwipeBackLayout;

/** Base screen of the content SDK: it closes with a swipe to the right unless that is turned off. */
public class MvpActivity extends AppCompatActivity {

    private boolean swipeBackEnable = true;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (swipeBackEnable && !isFinishing()) {
            new SwipeBackLayout(this, null).attachToActivity(this);
        }
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    public void scrollToFinishActivity() {
        finish();
    }
}
