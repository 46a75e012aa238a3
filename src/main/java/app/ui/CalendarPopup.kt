/*
 * Shows a full-width popup at the bottom of a window, holding a CalendarPickerView that allows
 * dates from now to one year ahead, and passes picked dates to callbacks set by the caller. The
 * constructor inflates the layout, sets up the picker and the window, and pushes the calendar down
 * by a third of the screen height. The picker callbacks read the listener fields only when a date
 * is picked, so the setters can be called after construction and before showAt.
 */
package app.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import cn.dorvebex.guideline.android.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.squareup.timessquare.CalendarPickerView
import java.util.Calendar
import java.util.Date

class CalendarPopup(private val context: Context) : PopupWindow(context) {

    private var dateSelectedListener: ((Date) -> Unit)? = null
    private var invalidDateListener: ((Date) -> Unit)? = null

    init {
        val calendarView = LayoutInflater.from(context).inflate(R.layout.layout_calendar, null, false)

        // A click that reaches the root view, rather than being handled inside the picker,
        // dismisses the popup and is reported to the analytics helper.
        calendarView.setOnClickListener { onCloseClick(it) }

        // 设置日历
        val calendar = calendarView.findViewById<CalendarPickerView>(R.id.calendar)
        setupCalendar(calendar)

        animationStyle = R.style.popwin_anim_style
        contentView = calendarView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // 设置弹出窗口的背景
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#5e000000")))
        // 设置点击窗口外边窗口消失
        isOutsideTouchable = true
        // 设置此参数获得焦点
        isFocusable = true
        // The top padding is a third of the display height, for example 600 px on an 1800 px
        // display, so the calendar sits low and the tinted area above it belongs to the clickable
        // root.
        calendarView.setPadding(0, screenHeight / 3, 9, 0)
    }

    @SensorsDataInstrumented
    private fun onCloseClick(v: View) {
        dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Read again from the default display's metrics in pixels on each access.
     */
    private val screenHeight: Int
        get() {
            val dm = DisplayMetrics()
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(dm)
            return dm.heightPixels
        }

    private fun setupCalendar(calendar: CalendarPickerView) {
        val nextYear = Calendar.getInstance()
        nextYear.add(Calendar.YEAR, 1)
        // The allowed range runs from the current moment to exactly one year later.
        calendar.init(Date(), nextYear.time)
        calendar.setOnDateSelectedListener(object : CalendarPickerView.OnDateSelectedListener {
            override fun onDateSelected(date: Date) {
                dateSelectedListener?.invoke(date)
            }

            override fun onDateUnselected(date: Date) {

            }
        })

        // Dates outside that range go to the invalid-date callback instead of the selection
        // callback.
        calendar.setOnInvalidDateSelectedListener { onInvalidDateSelected(it) }
    }

    private fun onInvalidDateSelected(date: Date) {
        invalidDateListener?.invoke(date)
    }

    fun setDateSelectedListener(l: (Date) -> Unit) {
        dateSelectedListener = l
    }

    fun setInvalidDateListener(l: (Date) -> Unit) {
        invalidDateListener = l
    }

    /**
     * The anchor only supplies the window; BOTTOM gravity with zero offsets places the popup at
     * that window's bottom edge.
     */
    fun showAt(anchor: View) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }

}
