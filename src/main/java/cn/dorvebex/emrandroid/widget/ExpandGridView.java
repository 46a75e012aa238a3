/*
 * Grid view that reports its full content height, because the height spec is replaced by AT_MOST
 * with the largest size a MeasureSpec can hold (MAX_VALUE >> 2, since the top two bits store the
 * mode).
 */
package cn.dorvebex.emrandroid.widget;

import android.view.View;
import android.widget.GridView;

public class ExpandGridView extends GridView {
	protected ExpandGridView() {
		super(null);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以最大可用高度测量，使GridView完全展开
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
