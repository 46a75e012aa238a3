package cn.dorvebex.android.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.slidingmenu.lib.SlidingMenu;

/** A screen whose content slides aside to show the view set with setBehindContentView behind it. */
public abstract class BaseSlidingActivity extends BaseActivity {
    protected Context context;
    protected SlidingMenu slidingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingHelper = new SlidingMenu(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The content set in onCreate moves into the sliding frame, above the behind view.
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        View above = root.getChildAt(0);
        root.removeView(above);
        slidingHelper.setContent(above);
        root.addView(slidingHelper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBehindContentView(View view, LayoutParams params) {
        view.setLayoutParams(params);
        slidingHelper.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingHelper;
    }
}
