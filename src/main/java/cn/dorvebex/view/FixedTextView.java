/*
 * A TextView whose height follows its full text, with the parent's height limit ignored.
 */
package cn.dorvebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class FixedTextView extends AppCompatTextView {
	
    public FixedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Integer.MAX_VALUE >> 2 fits in the measure spec's size bits, so AT_MOST with it acts as
    	// a practically unbounded limit.
    	heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}    
 
}
