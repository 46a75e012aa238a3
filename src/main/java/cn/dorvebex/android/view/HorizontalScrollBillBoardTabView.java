/*
 * A HorizontalScrollView whose only child, a LinearLayout, holds one inflated two-tab header.
 * setTabs fills both titles, so the list needs at least two entries; it also wires taps to the
 * ViewPager and colors the selected tab. setViewPager must come before any tap or setCurrent,
 * since both use the pager. It also installs a page listener that recolors the tabs, scrolls the
 * selected tab toward the centre, and logs an analytics event per page. A one-time layout listener
 * reads tab and view widths, and onScrollChanged keeps the visible edges that the scroll step
 * uses. The context must be an Activity.
 */
package cn.dorvebex.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AnalyticsEvents;

/**
 * 榜单页面控件ScrollView
 */
public class HorizontalScrollBillBoardTabView extends HorizontalScrollView {
    /**
     * Taken from the constructor's context by a cast, which throws ClassCastException for a
     * non-Activity context.
     */
    private final Activity activity;
    /**
     * 标题数据
     */
    private final List<String> titles = new ArrayList<String>();
    /**
     * In updateTabColors, 0 selects the first tab and any other value selects the second.
     */
    private int currentIndex;
    private TextView tab1Text, tab2Text;
    /**
     * Read by setTabs as the header width and by onPageSelected as the centre reference, so
     * setWidth and then setRightWidth must precede setTabs.
     */
    private int tabWidth; // tab宽度
    /**
     * Measured width of the first tab, read once after layout.
     */
    private int itemWidth; // 每个tab宽度
    private int viewWidth;
    /**
     * Left and right edges of the visible window in content coordinates; scrollRight lacks the
     * width until the layout listener has run.
     */
    private int scrollOffset; // 左滑动偏移量
    private int scrollRight; // 右滑动偏移量
    private LinearLayout tabContainer;
    private ViewPager viewPager;
    private TextView indicator1;
    private TextView indicator2;
    private int rightWidth;
    private boolean animEnabled;

    public HorizontalScrollBillBoardTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (Activity) context;
        observeLayout(this.activity);
    }

    /**
     * @param arr          所选菜按钮上显示的数据
     * @param currentIndex 当前选中的title索引
     */
    public void setTabs(List<String> arr, int currentIndex) {
        titles.clear();
        titles.addAll(arr);

        // The first child is looked up lazily and must be a LinearLayout.
        if (tabContainer == null) {
            tabContainer = (LinearLayout) this.getChildAt(0);
        }
        // Cleared first so that repeated calls replace the header instead of stacking copies.
        tabContainer.removeAllViews();
        //2个title用这个
        View view = activity.getLayoutInflater().inflate(R.layout.bill_board_header_tab, null);
        tab1Text = (TextView) view.findViewById(R.id.tv1);
        tab1Text.setText(titles.get(0));
        // The tag holds the page index that the click handler passes to the pager.
        tab1Text.setTag(0);
        tab2Text = (TextView) view.findViewById(R.id.tv2);
        tab2Text.setText(titles.get(1));
        tab2Text.setTag(1);
        indicator1 = (TextView) view.findViewById(R.id.header_tab_bottom_1);
        indicator2 = (TextView) view.findViewById(R.id.header_tab_bottom_2);
        tab1Text.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                int itemTag = (Integer) view.getTag();
                // Smooth-scrolls the pager to the tapped page; the page listener then recolors the
                // tabs.
                viewPager.setCurrentItem(itemTag, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tab2Text.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                int itemTag = (Integer) view.getTag();
                viewPager.setCurrentItem(itemTag, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        tabContainer.addView(view);
        // Negative indices are clamped to 0.
        if (currentIndex > 0) {
            this.currentIndex = currentIndex;
        } else {
            this.currentIndex = 0;
        }
        updateTabColors();

    }


    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        scrollOffset = left;
        scrollRight = left + viewWidth;
    }

    public void setAllTitle(List<String> arr) {
        setTabs(arr, 0);
    }

    public void setAnim(boolean animEnabled) {
        this.animEnabled = animEnabled;
    }

    public void setCurrent(int currentIndex) {
        // If the page changes, the page listener also fires and repeats the recolor.
        viewPager.setCurrentItem(currentIndex);
        this.currentIndex = currentIndex;
        updateTabColors();
    }

    /**
     * Subtracts from the current tabWidth, so each call with a positive width shrinks it again.
     */
    public void setRightWidth(int width) {
        rightWidth = width;
        if (width > 0) {
            tabWidth = tabWidth - width;
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Replaces any page listener already set on the pager through this single-listener method.
        viewPager.setOnPageChangeListener(new PrensenterChangeListner());
    }

    public void setWidth(int width) {
        tabWidth = width;
    }

    /**
     * Keeps listening until the tab row has content, then removes itself, so the widths are read
     * only once.
     */
    private void observeLayout(Activity activity) {
        ViewTreeObserver vto = this.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (tabContainer == null) {
                    tabContainer = (LinearLayout) getChildAt(0);
                }
                if (tabContainer.getChildCount() > 0) {
                    LinearLayout layout = (LinearLayout) tabContainer.getChildAt(0);
                    itemWidth = layout.getChildAt(0).getWidth();
                    viewWidth = getWidth();
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    private void updateTabColors() {
        int colorSelect = ContextCompat.getColor(activity, R.color.text_color_333);
        int color = ContextCompat.getColor(activity, R.color.text_color_999);
        if (currentIndex == 0) {
            tab1Text.setTextColor(colorSelect);
            tab2Text.setTextColor(color);
            indicator1.setVisibility(View.VISIBLE);
            indicator2.setVisibility(View.INVISIBLE);
        } else {
            tab1Text.setTextColor(color);
            tab2Text.setTextColor(colorSelect);
            indicator1.setVisibility(View.INVISIBLE);
            indicator2.setVisibility(View.VISIBLE);
        }
    }

    class PrensenterChangeListner implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            // Example: itemWidth 200 at position 1 gives a tab centre of 300; with scrollOffset 0
            // and tabWidth 400, it scrolls by 300 - 200 = 100. rightCenterX is only logged.
            int rightCenterX = scrollRight - ((position) * itemWidth + itemWidth / 2);
            int leftCenterX = ((position) * itemWidth + itemWidth / 2) - scrollOffset;
            Log.e("tag", "rightCenterX = " + rightCenterX);
            int center = tabWidth / 2;
            Log.e("tag", "center = " + center);
            currentIndex = position;
            updateTabColors();
            // 将选中的tab滚动到控件中央
            scrollBy(leftCenterX - center, 0);
            // Only page indices 0 and 1 log an event.
            if (position == 0) {
                AnalyticsEvents.trackEvent(AnalyticsEvents.rankWeeksClick, "G-排行-周榜-点击");
            } else if (position == 1) {
                AnalyticsEvents.trackEvent(AnalyticsEvents.rankTotalClick, "G-排行-总榜-点击");
            }

        }

    }
}
