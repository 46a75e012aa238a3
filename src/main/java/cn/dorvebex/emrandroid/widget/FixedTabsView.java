/*
 * Row of equal-width tab headers that drives and follows a ViewPager. setAllTitle inflates one
 * item per title into the first child layout. A tap moves the pager, and the pager's page-selected
 * callback updates selectedIndex and restyles the tabs through updateTabColors. setViewPager must
 * be called before any tab is tapped or setCurrent is used.
 */
package cn.dorvebex.emrandroid.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.emrandroid.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class FixedTabsView extends LinearLayout {
	
	/**
	 * Total row width, split evenly among the tabs in setAllTitle.
	 */
	private int tabWidth;
	private Activity context;
	private List<String> titles;
	private boolean animEnabled;
	private int selectedIndex;
	private ViewPager viewPager;
	private LinearLayout tabContainer;

	/**
	 * 更新tab的颜色和下面下划线的显示
	 */
	private void updateTabColors(){
		
		int titleColorDefault = context.getResources().getColor(R.color.header_tab_text_color_n);
        int titleColorSelected = context.getResources().getColor(R.color.header_tab_text_color_s);
        // Each unselected tab gets the default color and a hidden underline; selectedIndex must
        // name an existing child, because its view is read without a check.
        for(int i=0;i<titles.size();i++){
        	if(i!=selectedIndex){
	        	View itemView = tabContainer.getChildAt(i);
	            TextView texttitle = (TextView) itemView.findViewById(R.id.header_tab_title);
	            texttitle.setTextColor(titleColorDefault);
	            final ImageView iv1 = (ImageView)itemView.findViewById(R.id.iv_tab_bottom);
	            iv1.setVisibility(View.INVISIBLE); 
        	}
        }
        final View selectedItemView = tabContainer.getChildAt(selectedIndex);
        TextView texttitle = (TextView) selectedItemView.findViewById(R.id.header_tab_title);
        texttitle.setTextColor(titleColorSelected);
        final ImageView iv2 = (ImageView)selectedItemView.findViewById(R.id.iv_tab_bottom);
		iv2.setVisibility(View.VISIBLE); 
	}
	
	public void setAllTitle(List<String> data){
		titles.clear();
		titles.addAll(data);
		if(tabContainer==null){
			tabContainer = (LinearLayout)getChildAt(0); 
		}
		tabContainer.removeAllViews();
        View itemView;
        // data must be non-empty, since the width is divided by the title count; for example 1080
        // px over 3 titles gives 360 px per tab.
        int itemWidth = tabWidth/titles.size();
        for( int i=0;i<titles.size();i++){
        	itemView = context.getLayoutInflater().inflate(R.layout.emr_header_tab_item, tabContainer,false);
            TextView texttitle = (TextView) itemView.findViewById(R.id.header_tab_title);
            texttitle.setText(titles.get(i));
            // The tag carries the tab's index so the shared click handler can tell which page to
            // show.
            itemView.setTag(i);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    int index=(Integer)view.getTag();
                    viewPager.setCurrentItem(index,true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            android.widget.LinearLayout.LayoutParams  contentPro = new  android.widget.LinearLayout.LayoutParams(itemWidth,
                    LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(contentPro);
            tabContainer.addView(itemView);
        }
        // Styles restart on the first tab here, whatever page the pager currently shows.
        selectedIndex = 0;
        updateTabColors();
	}

	protected FixedTabsView() {
		super(null);
	}
    
	public void setCurrent(int position){
		// State is also updated directly, so the styles are right even if the pager's callback
		// does not fire; if it does fire, both runs give the same result.
		viewPager.setCurrentItem(position);
		selectedIndex = position;
		updateTabColors();
	}
	
	public void setViewPager(ViewPager viewPager){
		this.viewPager = viewPager;
		
		// setOnPageChangeListener holds a single listener, so this replaces any listener set on
		// the pager before.
		this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				selectedIndex = position;
				updateTabColors();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	public void setAnim(boolean enabled){
		animEnabled = enabled;
	}
}
