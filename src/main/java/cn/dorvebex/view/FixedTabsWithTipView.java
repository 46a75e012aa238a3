/*
 * A tab strip whose first child is a LinearLayout container holding one equal-width tab per title,
 * tied to a ViewPager. setAllTitle inflates the tabs from the width left after the padding
 * setters. Tab clicks move the pager, and page selections update currentIndex and recolor the
 * tabs. setAllCount shows or hides a tip badge on each existing tab. The padding setters must come
 * before setAllTitle, setViewPager before any click or setCurrent, and setAllCount after
 * setAllTitle. The context must be an Activity.
 */
package cn.dorvebex.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class FixedTabsWithTipView extends LinearLayout {
	private Activity activity;
    private List<String> titles;
    private List<Integer> counts;
    private LinearLayout tabContainer;
    private ViewPager viewPager;
    /**
     * The selected tab. It is set by setCurrent and by page selection, and reset to 0 by
     * setAllTitle.
     */
    private int currentIndex;
    private int paddingLeft;
    private int paddingRight;
    /**
     * Screen width in pixels, reduced by every padding setter call. Calling a setter twice
     * subtracts twice.
     */
    private int availableWidth;
    private boolean animEnabled;

    protected FixedTabsWithTipView() {
        super(null);
    }

    public FixedTabsWithTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires an Activity context; any other context throws ClassCastException.
        activity = (Activity) context;
        titles = new ArrayList<>();
        availableWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public List<Integer> getCountList() {
    	return counts;
    }
    
	public void setAllCount(List<Integer> inCountList) {
		// A null or empty list leaves the stored counts and all badges unchanged.
		if(inCountList==null || inCountList.size()<=0) return;
		counts = new ArrayList<>();
    	counts.addAll(inCountList);
		if(tabContainer==null) tabContainer = (LinearLayout) this.getChildAt(0);
		for(int i=0; i<counts.size(); i++) {
			Integer count = counts.get(i);
			// Counts are matched to tabs by position. More counts than tabs gives a null tab and
			// throws, while tabs beyond the list keep their previous badge state.
			View tabItemView = tabContainer.getChildAt(i);
			FrameLayout tipLayout = (FrameLayout) tabItemView.findViewById(R.id.layout_tip_count);
			// A null, zero or negative count hides the badge.
			if(count!=null && count>0) {
				tipLayout.setVisibility(View.VISIBLE);
			} else {
				tipLayout.setVisibility(View.GONE);
			}
		}
	}	
	
	public void setAllTitle(List<String> inTitleList) {
		titles.clear();
		this.titles.addAll(inTitleList);
		if(tabContainer==null) tabContainer = (LinearLayout) this.getChildAt(0);
		tabContainer.removeAllViews();

		// Example: a 1080 px screen with 40 px padding on each side and 3 titles gives 1000 / 3 =
		// 333 px per tab. An empty title list divides by zero.
		int width = availableWidth/titles.size();
		for (int i = 0; i < titles.size(); i++) {
			LayoutInflater inflater = activity.getLayoutInflater();
			View tabItemView = inflater.inflate(R.layout.header_tab_with_tip_item, tabContainer, false);
			TextView headerTabTitle = (TextView) tabItemView.findViewById(R.id.header_tab_title);
			headerTabTitle.setText(titles.get(i));
			// The tag holds the tab's index, which the click handler reads back.
			tabItemView.setTag(i);
			tabItemView.setOnClickListener(new OnClickListener()
			{
			  @Override
			  @SensorsDataInstrumented
			  public void onClick(View view) {
				  int index = (Integer) view.getTag();
				  // Needs setViewPager first. The smooth scroll fires onPageSelected, which
				  // recolors the tabs.
				  viewPager.setCurrentItem(index, true);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			  }
			});
			tabItemView.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
			tabContainer.addView(tabItemView);
		}
		// New titles always start with the first tab highlighted. The pager's own position is not
		// changed here.
		currentIndex = 0;
		updateTabColors();
	}

	public void setAnim(boolean b) {
		animEnabled = b;
	}

	public void setCurrent(int i) {
		// Recolors directly as well as through the page listener, so the tabs update even when the
		// pager is already on page i.
		viewPager.setCurrentItem(i);
		currentIndex = i;
		updateTabColors();
	}

	// set left padding
	public void setDisplay_padding_left(int notice_padding_left) {
		paddingLeft = notice_padding_left;
		// Only tabs created by a later setAllTitle use the reduced width.
		availableWidth -= paddingLeft;
	}

	// set right padding
	public void setDisplay_padding_right(int notice_padding_right) {
		paddingRight = notice_padding_right;
		availableWidth -= paddingRight;
	}
	
	public void setViewPager(ViewPager pager) {
		this.viewPager = pager;
		// setOnPageChangeListener holds a single listener, so this replaces any listener set
		// earlier on the pager by the same method.
		this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int index) {
				currentIndex = index;
				updateTabColors();
			}
		});

	}
	
	/**
	 * Unselected tabs get the normal color and an INVISIBLE indicator, which keeps its space; the
	 * selected tab gets the selected color and a visible indicator. currentIndex must be below the
	 * tab count.
	 */
	private void updateTabColors() {
		int defaultTabTextColor = activity.getResources().getColor(R.color.header_tab_text_color_n);
		int selectedTabTextColor = activity.getResources().getColor(R.color.header_tab_text_color_s);
		int i = 0;
		while (i < titles.size()) {
			if (i != currentIndex) {
				View tabItemView = tabContainer.getChildAt(i);
				TextView headerTabTitle = (TextView) tabItemView.findViewById(R.id.header_tab_title);
				headerTabTitle.setTextColor(defaultTabTextColor);
				ImageView ivBottom = (ImageView) tabItemView.findViewById(R.id.iv_tab_bottom);
				ivBottom.setVisibility(View.INVISIBLE);
			}
			i++;
		}
		View tabItemView = tabContainer.getChildAt(currentIndex);
		TextView selectedTabTitle = (TextView) tabItemView.findViewById(R.id.header_tab_title);
		selectedTabTitle.setTextColor(selectedTabTextColor);
		ImageView ivBottom = (ImageView) tabItemView.findViewById(R.id.iv_tab_bottom);
		ivBottom.setVisibility(View.VISIBLE);
	}

}
