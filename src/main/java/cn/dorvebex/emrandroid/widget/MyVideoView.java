/*
 * Video view that takes the size its parent offers, ignoring the video's aspect ratio;
 * getDefaultSize returns the spec size for EXACTLY and AT_MOST and 0 when unspecified.
 */
package cn.dorvebex.emrandroid.widget;

import android.widget.VideoView;

public class MyVideoView extends VideoView {
	
	protected MyVideoView() {
		super(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);			
	}
}
