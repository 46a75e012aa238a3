/*
 * A horizontal strip of gift cards; its first child is a LinearLayout into which fillGifts
 * inflates one card per GiftInfo. Cards and their square thumbnails are sized from the screen
 * width, minus rightWidth. Clicking a card starts GiftDetailActivity with that GiftInfo under
 * "data". A global layout listener records the first card's width and the view width once cards
 * exist, and onScrollChanged tracks the scroll offset and the visible right edge. The context must
 * be an Activity, and setRightWidth affects only fills made after it.
 */
package cn.dorvebex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.mr.gift.activity.GiftDetailActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.glide2.Glides;

import app.gift.model.GiftInfo;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrolGiftView extends HorizontalScrollView {
	private List<GiftInfo> giftList = new ArrayList<>();
	private Activity activity;
	private int screenWidth;
	/**
	 * Stored by setRightWidth. When it is positive it has already been subtracted from
	 * screenWidth.
	 */
	private int rightWidth;
	private LinearLayout contentLayout;
	private int viewWidth;
	private int firstItemWidth;
    /**
     * The horizontal scroll offset from the latest onScrollChanged.
     */
    private int scrollX;
    /**
     * The scroll offset plus viewWidth, the visible right edge in content coordinates. It is based
     * on 0 until the layout listener has seen a card.
     */
    private int visibleRight;
    private boolean animEnabled;
    
    public HorizontalScrolGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires an Activity context; any other context throws ClassCastException.
        activity = (Activity) context;
        initMetrics(activity);
    }
    
	private void initMetrics(Activity inActivity) {
		DisplayMetrics dm = new DisplayMetrics();
		inActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The full display width, not the view's own width.
		screenWidth = dm.widthPixels;
		// get view geometry after layout
		ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener stays registered through every layout pass until the container has
				// a child, then removes itself, so the widths are captured only once.
				if(contentLayout==null) contentLayout = (LinearLayout) getChildAt(0);
				if(contentLayout.getChildCount()>0) {
					firstItemWidth = contentLayout.getChildAt(0).getWidth();
					viewWidth = getWidth();	
					HorizontalScrolGiftView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}
	
	public void fillGifts(List<GiftInfo> inGiftList, int scrollX) {
		// The caller's list is copied into giftList, but the GiftInfo objects are shared. A null
		// list throws.
		giftList.clear();
		giftList.addAll(inGiftList);
		if(contentLayout==null) contentLayout = (LinearLayout) this.getChildAt(0);
		contentLayout.removeAllViews();
		int count = giftList.size();
		int itemWidth;
		// With 1080 px and 2 items, each gets 540. With 3 or more, each gets 432, so two and a
		// half items are visible. An empty list adds no items.
		if(count<=2) {
			// Math.max keeps an empty list from dividing by zero.
			itemWidth = screenWidth / Math.max(count, 1);			
		} else {
			itemWidth = (int) (screenWidth / 2.5);	//preserve 0.5 article width for hint
		}

		for (int i = 0; i < count; i++) {
			LayoutInflater inflater = activity.getLayoutInflater();
			// Inflated without a parent, so the card's layout params are set explicitly below.
			View layoutItem = inflater.inflate(R.layout.gift_home_hot_list_item, null);
			ImageView thumbImage = (ImageView) layoutItem.findViewById(R.id.iv_gift_home_thumb);
			TextView title = (TextView) layoutItem.findViewById(R.id.tv_gift_home_title);
			TextView orderQuantity = (TextView) layoutItem.findViewById(R.id.tv_gift_home_order_quantity);
			TextView goldCoin = (TextView) layoutItem.findViewById(R.id.tv_gift_home_gold_coin);
			
			// Declared final so each click listener captures its own item.
			final GiftInfo giftInfo = giftList.get(i);
			title.setText(giftInfo.giftName);
			orderQuantity.setText( String.format(activity.getString(R.string.gift_home_order_quantity_format), giftInfo.orderQuantity) );
			goldCoin.setText(String.valueOf(giftInfo.goldCoin));
			// An empty thumbIndex loads nothing into the freshly inflated image view.
			if(!TextUtils.isEmpty(giftInfo.thumbIndex)) {
				Glides.withView(HorizontalScrolGiftView.this).load(giftInfo.thumbIndex).into(thumbImage);
			}
			
			layoutItem.setTag(i);
			layoutItem.setOnClickListener(new OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// putSerializable requires GiftInfo to be Serializable. The detail screen
					// reads it back under the key "data".
					bundle.putSerializable("data", giftInfo);
					Intent intent = new Intent(activity, GiftDetailActivity.class);
					intent.putExtras(bundle);
					activity.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			// FrameLayout params assume the thumbnail's parent in the card layout is a
			// FrameLayout. Width equals height, so the thumbnail is square.
			thumbImage.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemWidth));
			layoutItem.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			contentLayout.addView(layoutItem);
		}
	}

    @Override  
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {  
        super.onScrollChanged(l, t, oldl, oldt);
        scrollX = l;
        visibleRight = scrollX + viewWidth;
    }
    
	public void setAllGift(List<GiftInfo> inGiftList) {
		fillGifts(inGiftList, 0);
	}

	public void setAnim(boolean b) {
		animEnabled = b;
	}

	// set rightWidth of scroll view
	public void setRightWidth(int maxRight) {
		rightWidth = maxRight;
		// Example: 1080 with maxRight 120 gives 960. Each call subtracts again, and zero or
		// negative values are ignored.
		if(rightWidth>0) screenWidth -= rightWidth;
	}
}
