/*
 * Declares a LinearLayout subclass that holds a nullable TextView field.
 */
package cn.dorvebex.view.banner_viewpager

import android.widget.LinearLayout
import android.widget.TextView

class IndicatorView : LinearLayout {
    val num: TextView? = null
    protected constructor() : super(null) {}

}
