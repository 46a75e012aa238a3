/*
 * Builds a scrollable row of text tabs inside this HorizontalScrollView's first child, a
 * LinearLayout, with one inflated item per title, and keeps the row in step with a ViewPager.
 * setTabs inflates the items, resizes each one after it lays out, and applies colors, sizes and
 * underlines through updateTabStyles. setViewPager installs a page-change listener that updates
 * currentIndex, restyles the tabs and scrolls the row so the selected tab moves toward the middle
 * of the screen. A one-shot global layout listener records the first item's width and this view's
 * width, which the centering math and scroll tracking use. setViewPager must run before setCurrent
 * or any tab tap, because both call the pager directly.
 */
package cn.dorvebex.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import app.common.prefs.ConfigPreferences;

public class HorizontalScrollTabView extends HorizontalScrollView {

    /**
     * Null until setViewPager is called; setCurrent and the tab click handler dereference it.
     */
    private ViewPager viewPager;
    /**
     * Holds its own copy of the labels; its size drives the styling loop, which expects exactly
     * one container child per title, as setTabs builds them.
     */
    private final List<String> titles = new ArrayList<>();

    private LinearLayout tabContainer; //子布局控件HorizontalScrollView
    private int currentIndex; //当前位置
    /**
     * Taken once from the first tab after layout; the centering math treats every tab as having
     * this width.
     */
    private int itemWidth;    //子条目View的宽度
    private int scrollOffset; //偏移量
    private int scrollEnd;    //可见区域右边界
    private int viewWidth;    //当前View的宽度
    /**
     * Starts as the display width in pixels; setRightWidth lowers it, which shrinks both the
     * minimum tab width and the centering target.
     */
    private int screenWidth;  //屏幕宽度
    private int rightWidth;
    private boolean showIndicator = true;
    /**
     * Zero means the item layout keeps its own background; the value is applied only to tabs built
     * by later setTabs calls.
     */
    private int backgroundColor = 0; //条目背景颜色
    private boolean anim;

    private final Activity activity;

    public HorizontalScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The cast requires an Activity context; inflating this view with any other context fails
        // here with ClassCastException.
        this.activity = (Activity) context;
        initLayout(activity);
    }

    /**
     * Reads the screen width at once but defers the item and view widths until a layout pass finds
     * at least one tab, because widths are zero before layout.
     */
    private void initLayout(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels; //获取屏幕宽度
        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Fetched lazily because children are not attached yet when the constructor runs.
                if (tabContainer == null) {
                    tabContainer = (LinearLayout) getChildAt(0);
                }
                if (tabContainer.getChildCount() > 0) {
                    itemWidth = tabContainer.getChildAt(0).getWidth();
                    viewWidth = getWidth();
                    // Removing the listener makes the measurement one-shot, so later changes in
                    // tab width are not picked up.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }


    //更新tabs的属性
    private void updateTabStyles() {
        //分支默认颜色
        int defaultTextColor = ContextCompat.getColor(activity, R.color.col_text_title);
        // Zero means no custom color was set, so the resource default stays.
        if (this.textNormalColor != 0) {
            //用户自定义颜色
            defaultTextColor = this.textNormalColor;
        }
        int colTheme = ContextCompat.getColor(activity, R.color.col_btn);//选定字体和指示器的颜色
        for (int i = 0; i < titles.size(); i++) {
            if (i != currentIndex) { //未选中状态的flag
                final View childAt = tabContainer.getChildAt(i);
                final TextView titleView = childAt.findViewById(R.id.header_tab_title);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                final ImageView indicator = childAt.findViewById(R.id.iv_tab_bottom);
                // Deferred with post so the title width is read after the new text size has had a
                // chance to lay out; the underline then matches the text width, not the whole tab.
                titleView.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
                        params.width = titleView.getWidth();
                        indicator.setLayoutParams(params);
                    }
                });
                titleView.setTextColor(defaultTextColor);
                if (showIndicator) {
                    indicator.setVisibility(VISIBLE);
                } else {
                    indicator.setVisibility(GONE);
                }
                indicator.setBackgroundResource(R.color.header_tab_bottom_color_n);

            }
        }
        // Checked after the loop because the loop does nothing on an empty list, while the lookup
        // below needs an existing child.
        if (titles.isEmpty()) { //没有条目时无选中项
            return;
        }
        // currentIndex must be a built tab position; callers pass it in through setTabs,
        // setCurrent or the pager without a bounds check here.
        View childAt = tabContainer.getChildAt(currentIndex);
        final TextView titleView = childAt.findViewById(R.id.header_tab_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); //选中字体大小调整
        final ImageView indicator = childAt.findViewById(R.id.iv_tab_bottom);
        titleView.setTextColor(colTheme);

        titleView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
                params.width = titleView.getWidth();
                indicator.setLayoutParams(params);
            }
        });
        // The selected underline uses the theme color, while unselected ones use the normal bottom
        // color.
        indicator.setBackgroundResource(R.color.col_btn);

        if (showIndicator) {
            indicator.setVisibility(VISIBLE);
        } else {
            indicator.setVisibility(GONE);
        }

    }

    /**
     * When the page actually changes, the listener from setViewPager also runs, restyles and
     * scrolls the row; the direct restyle here applies even if the page is unchanged.
     */
    public void setCurrent(int position) {
        viewPager.setCurrentItem(position);
        currentIndex = position;
        updateTabStyles();
    }

    //初始化显示的固定Tabs数目,先赋值currentPosition,再调用
    public void setTabs(List<String> content, int currentPosition) {
        titles.clear();
        titles.addAll(content);
        int tabWidth = 0;
        if (tabContainer == null) {
            tabContainer = (LinearLayout) getChildAt(0); //用这种方法获取HorizontalScrollView中的子布局
        }
        tabContainer.removeAllViews();
        //每一个条目的最小宽度，超过4个条目时为屏幕宽度的1/4.5
        if (titles.size() > 4 || titles.size() <= 0) {
            tabWidth = (int) (screenWidth / 4.5);
        } else {
            tabWidth = screenWidth / titles.size();
        }
        for (int i = 0; i < titles.size(); i++) {
            // Passing this as root lets the item's layout attributes become layout params, while
            // attachToRoot false leaves the actual adding to tabContainer below.
            View tabView = activity.getLayoutInflater().inflate(R.layout.header_tab_item, this, false); //第二个参数this 必写
            if (this.backgroundColor != 0) {
                tabView.setBackgroundColor(this.backgroundColor);
            }
            final TextView titleView = tabView.findViewById(R.id.header_tab_title);
            titleView.setText(titles.get(i));
            // The tag carries the index so the shared click logic can read the position from the
            // tapped view.
            tabView.setTag(i);
            final int finalTabWidth = tabWidth;
            final int option = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Only moves the pager with animation; styling and scrolling follow from the
                    // page-change listener.
                    int position = (int) v.getTag();
                    viewPager.setCurrentItem(position, true); //第二个参数为动画
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            tabContainer.addView(tabView);// 添加到容器
            // The width is measured at the 16sp selected size so the tab stays wide enough when it
            // later becomes selected, and it is raised to the minimum: with a minimum of 240, a
            // measured 200 becomes 240 and a measured 300 stays 300.
            tabView.post(new Runnable() {
                @Override
                public void run() {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    linearParams.width = tabView.getMeasuredWidth();
                    if (linearParams.width < finalTabWidth) { //宽度不足时使用最小宽度
                        linearParams.width = finalTabWidth;
                    }
                    tabView.setLayoutParams(linearParams);
                    // This runs after setTabs returns, so it sees the currentIndex assigned at the
                    // end of setTabs, not the old one.
                    if (currentIndex != option) { //未选中状态恢复字体大小
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }

                }
            });
        }

        // Negative positions fall back to 0; callers must pass a value below the title count.
        if (currentPosition > 0) {
            currentIndex = currentPosition;
        } else {
            currentIndex = 0; //赋值当前位置
        }
        updateTabStyles();  //初始化显示状态 包括传入参数currentIndex(初始化currentPosition)  : 字体颜色 大小 指示器显示隐藏 颜色
    }

    //指示器是否显示
    public void setShowIndicator(boolean showIndicator) {
        // Restyles at once; with no titles the styling does nothing.
        this.showIndicator = showIndicator;
        updateTabStyles();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollOffset = l;  //HorizontalScrollView向左滑动的距离
        // viewWidth stays 0 until the layout listener records it, so before that this equals the
        // scroll offset.
        scrollEnd = scrollOffset + viewWidth;
    }

    public void setRightWidth(int rightWidth) {
        this.rightWidth = rightWidth;
        // Each positive call subtracts again and does not restore the old value; call it before
        // setTabs so the minimum tab width uses the reduced width.
        if (rightWidth > 0) {
            this.screenWidth -= rightWidth;
        }
    }

    public interface OnPageSelectedListener {

    }

    /**
     * 设置textView的正常颜色
     */
    public void setTextNormalColor(int textNormalColor) {
        // Read only by updateTabStyles, so it shows at the next restyle, such as setTabs or a page
        // change.
        this.textNormalColor = textNormalColor;
    }

    public void setAnim(boolean anim) {
        this.anim = anim;
    }

    public void setAllTitle(List<String> abbrs) {
        // Always starts with the first tab selected.
        setTabs(abbrs, 0);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Does not call super, so the scroll view's own background is unchanged; the color goes to
        // tab items built by the next setTabs.
        this.backgroundColor = backgroundColor;
    }

    public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // This single-listener setter replaces any listener set earlier on the pager through the
        // same method.
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //页面选择改变时的回调
            @Override
            public void onPageSelected(int position) {
                // Example: itemWidth 240, position 3, scrollOffset 0 and screenWidth 1080 give a
                // center of 840 and an offset of 840 - 0 - 540 = 300, so the row scrolls 300 px
                // and tab 3's center lands mid-screen.
                int indexOffset = itemWidth * position + itemWidth / 2;  //当前选择中心位置
                //左右两边总共滑动的距离
                int offset = indexOffset - scrollOffset - screenWidth / 2;
                //offset就是移动的距离
                currentIndex = position;
                updateTabStyles();   //每次点击文字之后都需要更新当前的tab状态
                // HorizontalScrollView keeps the scroll within its content, so tabs near either
                // end cannot reach the exact center.
                scrollBy(offset, 0);    //滑动当前的父布局HorizontalScrollView
                // Page 0 is not saved, and page n is stored as n - 1, so the saved index counts
                // from the second page.
                if (position > 0) {
                    //记录选择的分支位置
                    ConfigPreferences.appConfig.edit().putInt("horizon_branch_index", position - 1).apply();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //设置文字 未选中颜色

    private int textNormalColor;
}
