/*
 * Shows custom toasts built from the app_toast_view layout, using the application context so that
 * no activity is needed. Resource-id methods funnel into showResToast and string methods into
 * showToast. Both inflate the layout, set tv_toast_msg, and show the toast at the given gravity
 * with zero offset, centered by default.
 */
package app.util4

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R

object ToastUtils {

        @JvmStatic
        fun showShort(resId: Int) {
            showResToast(resId, Gravity.CENTER, Toast.LENGTH_SHORT)
        }

        @JvmStatic
        fun showWithDuration(resId: Int, duration: Int) {
            showResToast(resId, Gravity.CENTER, duration)
        }

        @JvmStatic
        fun showResToast(resId: Int, gravity: Int, duration: Int) {
            val context: Context = AppApplication.instance.applicationContext
            val text = context.resources.getString(resId)
            // An empty string resource shows nothing.
            if (text.isEmpty()) return
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            // The layout is inflated with a null parent, since a toast view has no container.
            val layout: View = inflater.inflate(R.layout.app_toast_view, null)
            val textView = layout.findViewById<TextView>(R.id.tv_toast_msg)
            textView.setText(text)

            val toast = Toast(context)
            toast.duration = duration
            toast.view = layout
            toast.setGravity(gravity, 0, 0)
            toast.show()
        }

    @JvmStatic
    fun showShort(msg: String) {
            // showShort uses LENGTH_SHORT, while showToast itself defaults to LENGTH_LONG.
            showToast(msg,Gravity.CENTER, Toast.LENGTH_SHORT)
        }

        @JvmStatic
        fun showWithDuration(msg: String, duration: Int) {
            showToast(msg,Gravity.CENTER, duration)
        }

        @JvmStatic
        fun showToast(msg: String?,
            gravity: Int = Gravity.CENTER,
            duration: Int = Toast.LENGTH_LONG
        ) {
            // Null or empty messages are dropped silently, so no blank toast appears.
            if (msg.isNullOrEmpty())
                return
            val context: Context = AppApplication.instance.applicationContext
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            val layout: View = inflater.inflate(R.layout.app_toast_view, null)
            val textView = layout.findViewById<TextView>(R.id.tv_toast_msg)
            textView.setText(msg)

            val toast = Toast(context)
            toast.duration = duration
            toast.view = layout
            toast.setGravity(gravity, 0, 0)
            toast.show()
        }

}
