/*
 * An image view that always draws as a circle. Both constructors end in the two-argument one,
 * which turns circle mode on after the superclass has been set up.
 */
package cn.dorvebex.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像：RoundCornerImageView 的圆形模式
 */
public class CircleImageView extends RoundCornerImageView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAsCircle(true);
    }
}
