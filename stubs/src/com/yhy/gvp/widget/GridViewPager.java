// Stand-in for GridViewPager: a ViewPager; the caller's PagerAdapter lays out each page's grid.
package com.yhy.gvp.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class GridViewPager extends ViewPager {
    public GridViewPager(Context context) {
        super(context);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
