/*
 * A GridView that measures with the largest AT_MOST height a MeasureSpec can hold, so it takes the
 * height of all its rows rather than scrolling.
 */
package cn.dorvebex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandGridView extends GridView {

	public ExpandGridView(
			Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
		int expandSpec=MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
