/*
 * Shows a fixed pair of tabs inside this HorizontalScrollView's first child and keeps the
 * selection in step with a ViewPager. The pair comes from one inflated layout that holds two
 * labels and two underline views. setTabs reads the first two titles, sends taps to the pager,
 * gives the block the width in tabWidth and styles it. setViewPager's listener updates
 * currentIndex, recolors through updateIndicators, scrolls the row and reports an analytics event
 * for pages 0 and 1. setWidth, and setRightWidth if used, must run before setTabs, because the
 * block width is read from tabWidth at that point.
 */
package cn.dorvebex.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
 * Fixed two-tab header. Index 0 is the branch tab and index 1 the author tab. The tab layout is
 * inflated with the view's own context.
 */
public class HorizontalScrollTypeTabView extends HorizontalScrollView {
    private TextView authorTab;
    private TextView branchTab;
    /**
     * The label and underline views stay null until setTabs; updateIndicators checks the
     * underlines so it can be called earlier.
     */
    private TextView branchIndicator;
    private TextView authorIndicator;
    private Activity activity;
    private ViewPager viewPager;
    private LinearLayout tabContainer; //子布局控件HorizontalScrollView
    /**
     * Only indices 0 and 1 are read, so setTabs throws IndexOutOfBoundsException when given fewer
     * than two titles.
     */
    private List<String> titles = new ArrayList<>();
    private boolean anim;

    /**
     * Copied into the block's layout params in setTabs; set by setWidth and lowered by
     * setRightWidth.
     */
    private int tabWidth; //初始条目的宽度
    private int scrollOffset; //偏移量
    private int scrollEnd;    //可见区域右边界
    private int viewWidth;    //当前View的宽度
    private int rightWidth;
    private int itemWidth;

    private int currentIndex; //当前位置

    protected HorizontalScrollTypeTabView() {
        super(null);

    }

    public HorizontalScrollTypeTabView(Context context) {
        super(context);
    }

    public HorizontalScrollTypeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Replaces any listener set earlier on the pager through this single-listener setter.
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // For item width w, position p, scroll offset s and tabWidth t, the scroll amount
                // is (w * p + w / 2 - s) - t / 2; with w 200, p 1, s 0 and t 600, that is 300 -
                // 300 = 0.
                int indexOffset = itemWidth * position + itemWidth / 2;  //当前选择中心位置
                //左右两边总共滑动的距离

                int offset = indexOffset - scrollOffset;
                int allOffset = scrollEnd; //初始右边条目界限
                int rightCenterX = allOffset - (itemWidth * position + itemWidth / 2);   //右边移动条目中心
                Log.e("tag", "rightCenterX = " + rightCenterX);

                // Half the block width, subtracted from the scroll amount below.
                int center = tabWidth / 2;
                Log.e("tag", "center = " + center);

                //offset就是移动的距离
                currentIndex = position;
                updateIndicators();
                //不论左右都是正常滑动
                scrollBy(offset - center, 0);

                //点击统计
                if (position == 0) {
                    // Fires on any page change the pager reports, so swipes and setCurrent count
                    // as well, not only button taps.
                    AnalyticsEvents.trackEvent(AnalyticsEvents.typeDepartmentsButtonClick, "G-科室分类按钮点击");
                } else if (position == 1) {
                    AnalyticsEvents.trackEvent(AnalyticsEvents.typePublishButtonClick, "G-制定者按钮点击");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setAnim(boolean anim) {
        this.anim = anim;
    }

    public void setRightWidth(int rightWidth) {
        this.rightWidth = rightWidth;
        // setWidth overwrites tabWidth, so call setWidth first; each positive call subtracts
        // again.
        if (rightWidth > 0) {
            this.tabWidth -= rightWidth;
        }
    }

    public void setWidth(int width) {
        tabWidth = width;
    }

    public void setAllTitle(List<String> abbrs) {
        setTabs(abbrs, 0);
    }

    public void setCurrent(int position) {
        // When the page changes, the pager listener also recolors, scrolls and reports the
        // analytics event.
        viewPager.setCurrentItem(position);
        currentIndex = position;
        updateIndicators();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollOffset = l;  //HorizontalScrollView向左滑动的距离
        scrollEnd = scrollOffset + viewWidth;
    }

    /**
     * Two-state styling: index 0 highlights the branch side, and every other index, even one out
     * of range, highlights the author side. INVISIBLE keeps the hidden underline's space, so the
     * labels do not shift when the selection changes.
     */
    private void updateIndicators() {

        if (authorIndicator != null && branchIndicator != null) {
            if (currentIndex == 0) {
                authorIndicator.setVisibility(INVISIBLE);
                branchIndicator.setVisibility(VISIBLE);
                branchTab.setTextColor(ContextCompat.getColor(getContext(), R.color.col_btn));
                authorTab.setTextColor(ContextCompat.getColor(getContext(), R.color.col_text_title));
            } else {
                authorIndicator.setVisibility(VISIBLE);
                branchIndicator.setVisibility(INVISIBLE);
                branchTab.setTextColor(ContextCompat.getColor(getContext(), R.color.col_text_title));
                authorTab.setTextColor(ContextCompat.getColor(getContext(), R.color.col_btn));
            }
        }
    }

    //初始化显示的固定Tabs数目,先赋值currentPosition,再调用
    public void setTabs(List<String> content, int currentPosition) {
        titles.clear();
        titles.addAll(content);
        if (tabContainer == null) {
            tabContainer = (LinearLayout) getChildAt(0); //用这种方法获取HorizontalScrollView中的子布局
        }
        tabContainer.removeAllViews();
        //  加载包含两个标签的布局
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.type_header_tab, null);
        branchTab = tabView.findViewById(R.id.tv_by_branch);
        //分支文字 --> 科室分类
        branchTab.setText(titles.get(0));
        // The tags give the shared click logic the page index: 0 for branch, 1 for author.
        branchTab.setTag(0);
        authorTab = tabView.findViewById(R.id.tv_by_author);
        //制定者文字
        authorTab.setText(titles.get(1));
        authorTab.setTag(1);

        authorIndicator = tabView.findViewById(R.id.header_tab_bottom_author);
        branchIndicator = tabView.findViewById(R.id.header_tab_bottom_branch);
        // Posted so the author label has been measured; the same params object is set on both
        // underlines, so the two share one instance and one width.
        authorTab.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) authorIndicator.getLayoutParams();
                params.width = authorTab.getWidth();
                branchIndicator.setLayoutParams(params);
                authorIndicator.setLayoutParams(params);
            }
        });
        //添加监听
        branchTab.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int position = (int) v.getTag();
                viewPager.setCurrentItem(position, true); //第二个参数为动画
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        authorTab.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int position = (int) v.getTag();
                viewPager.setCurrentItem(position, true); //第二个参数为动画
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The block takes tabWidth as its width, so setWidth has to be called first for a non-zero
        // width.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(HorizontalScrollTypeTabView.this.tabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        tabView.setLayoutParams(linearParams);
        tabContainer.addView(tabView);// 添加到容器

        // Negative positions fall back to 0.
        if (currentPosition > 0) {
            currentIndex = currentPosition;
        } else {
            currentIndex = 0; //赋值当前位置
        }
        updateIndicators();
    }
}
