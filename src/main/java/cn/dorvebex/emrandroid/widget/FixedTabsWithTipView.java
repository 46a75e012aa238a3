/*
 * Row of tab headers with a count badge per tab, linked to a ViewPager. The constructor resolves
 * an Activity and reads the screen width and the normal and selected colors and sizes. setAllTitle
 * then inflates one item per title into the first child layout, setAllCount shows or hides each
 * item's badge, and updateTabStyles applies colors, sizes and the underline from selectedIndex.
 * Taps go to the click callback when one is set; otherwise they move the pager, whose
 * page-selected callback restyles the tabs.
 */
package cn.dorvebex.emrandroid.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.emrandroid.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import util.NetworkUtil;

public class FixedTabsWithTipView extends LinearLayout {
	
	private int tabWidth;
	private Activity activity;
	private List<String> titles = new ArrayList<String>();
	private List<Integer> countList=new  ArrayList<Integer>();//每个Tab自己显示的数量
	private boolean animEnabled;
	private int selectedIndex,paddingRight,paddingLeft;
	private ViewPager viewPager;
	private LinearLayout tabContainer;
	private OnTabClickListener tabClickCallback;
	private OnTabLongClickListener tabLongClickCallback;
	private boolean fontSizeModifyEnabled = true;

	private void initTabLayout(Activity activity){
		//初始化界面的宽度，Tab的颜色和Tab字体的大小
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Starts as the full screen width in pixels; the padding setters subtract from it.
        tabWidth = dm.widthPixels;

        normalTextColor = Color.parseColor("#222222");
        selectedTextColor = ContextCompat.getColor(getContext(), R.color.col_btn);
        normalTextSize = getResources().getDimension(R.dimen.header_tab_text_size_n);
        selectedTextSize = getResources().getDimension(R.dimen.header_tab_text_size_s);

        // Runs after each layout until the first child holds at least one tab, caching that child
        // as tabContainer and then removing itself.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if(tabContainer==null){
                    tabContainer = (LinearLayout)getChildAt(0);
                }
                if(tabContainer.getChildCount()>0){
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

	}
	
	/**
	 * 更新tab的颜色和下面下划线的显示
	 */
	private void updateTabStyles(){
		for(int i=0;i<titles.size();i++){
			View itemView = tabContainer.getChildAt(i);
            TextView texttitle = (TextView) itemView.findViewById(R.id.header_tab_title);
        	final View iv = itemView.findViewById(R.id.iv_tab_bottom);
        	if(i!=selectedIndex){
	            texttitle.setTextColor(normalTextColor);
	            texttitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
	            iv.setVisibility(View.INVISIBLE);
        	}else{
                texttitle.setTextColor(selectedTextColor);
                texttitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
			 	iv.setVisibility(View.VISIBLE);
        	}
        	// With size changes disabled, every tab, selected or not, ends at the selected size,
        	// while color and underline still follow the selection.
        	if(!fontSizeModifyEnabled){
        		texttitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
        	}
        }
	}
	
	public void setAllCount(List<Integer> data){
        // Null or empty input leaves the badges as they are. Otherwise count i belongs to tab i,
        // so the list must not be longer than the number of tabs built by setAllTitle.
        if(data==null||data.size()<=0){
            return;
        }
		countList.clear();
		countList.addAll(data);
		if(tabContainer==null){
			tabContainer = (LinearLayout)getChildAt(0); 
		}
		for( int i=0;i<countList.size();i++){
			FrameLayout tiplayout =(FrameLayout) (tabContainer.getChildAt(i)).findViewById(R.id.layout_tip_count);
			Integer count=countList.get(i);
			// Null, zero and negative counts all hide the badge with GONE, which also frees its
			// layout space.
			if(count!=null&&count>0){
				tiplayout.setVisibility(View.VISIBLE);
			}else{
				tiplayout.setVisibility(View.GONE);
			}
		 }
	}
	
	public void setAllTitle(List<String> data){
		titles.clear();
		titles.addAll(data);
		if(tabContainer==null){
			tabContainer = (LinearLayout)getChildAt(0); 
		}
		tabContainer.removeAllViews();
        View itemView;
        for( int i=0;i<titles.size();i++){
        	itemView = activity.getLayoutInflater().inflate(R.layout.emr_header_tab_with_tip_item, tabContainer,false);

            TextView texttitle = (TextView)itemView.findViewById(R.id.header_tab_title);
            texttitle.setText(titles.get(i));

            itemView.setTag(i);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // A set callback takes over entirely and the pager is not moved, so the page
                    // changes only if the callback moves it.
                    if(tabClickCallback!=null){
                        tabClickCallback.onItemClick((Integer)view.getTag());
                    }else{
                        int index=(Integer)view.getTag();
                        viewPager.setCurrentItem(index,true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            tabContainer.addView(itemView);
        }
        selectedIndex = 0;
        updateTabStyles();
	}

	/**
	 * Two-argument form used when inflating from XML; defStyle is not passed on to the superclass.
	 */
	public FixedTabsWithTipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public FixedTabsWithTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		// The Activity supplies the layout inflater and the window's display metrics.
		activity = NetworkUtil.getActivity(context);
        setOrientation(LinearLayout.HORIZONTAL);
		initTabLayout(activity);
	}
    
	public void setCurrent(int position){
        // Requires setViewPager to have been called; state is also set directly so the styles
        // update even when the pager raises no page-selected event.
        viewPager.setCurrentItem(position);
        selectedIndex = position;
        updateTabStyles();
	}
	
	public void setDisplay_padding_left(int left){
		this.paddingLeft = left;
		// Cumulative: each call subtracts again, so 1080 followed by calls with 30 and 30 leaves
		// 1020.
		tabWidth = tabWidth-left;
	}
	public void setDisplay_padding_right(int right){
		this.paddingRight = right;
		tabWidth = tabWidth-right;
	}
	public void setViewPager(ViewPager viewPager){
		this.viewPager = viewPager;
		
		// Replaces any single page-change listener already set on the pager.
		this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				selectedIndex = position;
				updateTabStyles();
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
    public List<Integer> getCountList() {
        // Returns the internal list itself, so changes made through it are seen by this view until
        // the next setAllCount replaces its contents.
        return countList;
    }
	public void setAnim(boolean enabled){
		animEnabled = enabled;
	}
	public void setFontSizeModifyEnable(boolean enable){
		this.fontSizeModifyEnabled = enable;
	}
	
	private int normalTextColor;
	public void setSelectedTextColor(int selectedTextColor) {
		// Takes effect the next time styles are applied: on a page change, setCurrent or
		// setAllTitle.
		this.selectedTextColor = selectedTextColor;
	}
	private int selectedTextColor;
	private float normalTextSize;
	private float selectedTextSize;
	
	public void setTabClickCallBack(OnTabClickListener tabClickCallback){
		this.tabClickCallback=tabClickCallback;
	}
	public void setTabLongClickCallBack(OnTabLongClickListener tabLongClickCallback){
		this.tabLongClickCallback=tabLongClickCallback;
	}
	public interface OnTabClickListener{
		void onItemClick(int index);	
	}
	public interface OnTabLongClickListener{
	}
}
