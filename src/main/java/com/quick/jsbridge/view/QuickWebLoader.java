/*
 * Reads the QuickBean from the intent, applies its orientation and places a single QuickFragment,
 * tagged "quick", in a container built in code. When the activity is recreated, the fragment
 * manager restores the fragment, so it is found by tag instead of being added again. Back presses
 * then go through that fragment in a fixed order of priority.
 */
package com.quick.jsbridge.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.control.AutoCallbackEvent;
import com.quick.jsbridge.control.WebloaderControl;

/**
 * Full-screen web page of the "bean" extra ({@link QuickBean}; a blank page without it). Back goes
 * to the page when it has registered "OnClickBack", else closes video, steps back in the page's
 * history, or closes the screen.
 */
public class QuickWebLoader extends AppCompatActivity {

    private QuickFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuickBean bean = (QuickBean) getIntent().getSerializableExtra("bean");
        if (bean == null) {
            bean = new QuickBean();
        }
        // An orientation of 1 locks portrait and 0 locks landscape; any other value leaves the
        // orientation to the system.
        if (bean.orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (bean.orientation == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction needs an id to target, so the container built in code is given
        // android.R.id.primary.
        container.setId(android.R.id.primary);
        setContentView(container);
        if (savedInstanceState == null) {
            fragment = QuickFragment.newInstance(bean);
            // commitNow attaches the fragment before onCreate returns.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.primary, fragment, "quick").commitNow();
        } else {
            fragment = (QuickFragment) getSupportFragmentManager().findFragmentByTag("quick");
        }
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The order is the page's own back handler, then closing the video, then the page
                // history, then finish. Example: on a page with history, no handler and no video,
                // Back steps back one page; on the first page, the screen closes.
                WebloaderControl control = fragment.getWebloaderControl();
                if (control != null && control.autoCallbackEvent.isRegist(AutoCallbackEvent.EVENT_CLICK_BACK)) {
                    control.autoCallbackEvent.onClickBack();
                } else if (fragment.mInVideo) {
                    fragment.hideCustomView();
                } else if (!fragment.goBack()) {
                    finish();
                }
            }
        });
    }
}
