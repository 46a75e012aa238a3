package cn.dorvebex.guideline.view

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose wrap_content height is the height of its tallest page (a plain ViewPager
 * measures nothing for wrap_content). SearchLogBinding2 binds its pager as this type.
 */
class WrapContentHeightViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    var heightSpec = heightMeasureSpec
    if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
      var height = 0
      for (i in 0 until childCount) {
        val child = getChildAt(i)
        child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        height = maxOf(height, child.measuredHeight)
      }
      heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
    }
    super.onMeasure(widthMeasureSpec, heightSpec)
  }
}
