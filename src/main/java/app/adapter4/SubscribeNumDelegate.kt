/*
 * Renders a header row for subscribed guidelines, whose state is encoded in SubscribeMonthNum.num.
 * A value of -1 prompts login and -2 prompts a subscription. Any other value shows the guide type
 * selector, plus the count when it is positive. The chosen guide type is read from and written to
 * ConfigPreferences under PrefKeys.GUIDE_TYPE, with "N" for all guides and "Y" for Chinese. User
 * actions go to the one OnNumSelectedListener as codes: the message button sends num itself, a
 * type change sends -4 or -3, and the manage icon sends -5.
 */
package app.adapter4

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.IMultiType
import cn.dorvebex.guideline.model.SubscribeMonthNum

import app.analytics.PrefKeys
import app.common.prefs.ConfigPreferences

class SubscribeNumDelegate : ItemDelegate {

    /**
     * The click lambdas read this field when a click happens, so it can be set after rows are
     * bound.
     */
    private var listener: OnNumSelectedListener? = null

    fun interface OnNumSelectedListener {
        fun onItemClick(num: Int)
    }

    override fun bindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        t: IMultiType,
    ) {
        val num = t as SubscribeMonthNum
        val numViewHolder = holder as SubscribeViewHolder
        // -1 and -2 share the prompt layout and differ only in text; the button below reports the
        // same value back.
        if (num.num == -1) {
            numViewHolder.subscribeLayout.setVisibility(View.VISIBLE)
            numViewHolder.updateNumLayout.setVisibility(View.GONE)
            numViewHolder.msgView.setText("登录账号，查看你关注的最新的指南")
            numViewHolder.msgButton.setText("去登录")
        } else if (num.num == -2) {
            numViewHolder.subscribeLayout.setVisibility(View.VISIBLE)
            numViewHolder.updateNumLayout.setVisibility(View.GONE)
            numViewHolder.msgView.setText("订阅后展示你关注的最新指南")
            numViewHolder.msgButton.setText("去订阅")
        } else {
            numViewHolder.subscribeLayout.setVisibility(View.GONE)
            numViewHolder.updateNumLayout.setVisibility(View.VISIBLE)
            // When no value is stored, "N" is the default, so the all-guides radio is checked.
            val guideType = ConfigPreferences.appConfig.getString(PrefKeys.GUIDE_TYPE, "N")

            // The listener is detached first so that the setChecked calls below do not fire it.
            // Otherwise every bind would rewrite the preference and send a -4 or -3 callback.
            numViewHolder.guideTypeGroup.setOnCheckedChangeListener(null)
            if (guideType == "N") {
                numViewHolder.allGuideRadio.setChecked(true)
                numViewHolder.chineseGuideRadio.setChecked(false)
                val p = numViewHolder.allGuideRadio.getPaint()
                p.setFakeBoldText(true)
                (numViewHolder.allGuideRadio)
                    .setTypeface(Typeface.create("sans-serif-black", Typeface.NORMAL))
            } else {
                numViewHolder.allGuideRadio.setChecked(false)
                numViewHolder.chineseGuideRadio.setChecked(true)
                val p = numViewHolder.chineseGuideRadio.getPaint()
                p.setFakeBoldText(true)
                (numViewHolder.chineseGuideRadio)
                    .setTypeface(Typeface.create("sans-serif-black", Typeface.NORMAL))
            }

            // A num of 0 hides the count but still shows the selector; for example, 5 shows "5".
            if (num.num > 0) {
                numViewHolder.numLayout.setVisibility(View.VISIBLE)
                numViewHolder.subscribeNumView.text = "${num.num}"
            } else {
                numViewHolder.numLayout.setVisibility(View.GONE)
            }
        }

        // In the count state this button sits in the hidden subscribe layout, so in practice it
        // only sends -1 or -2.
        numViewHolder.msgButton.setOnClickListener {
            listener?.onItemClick(num.num)
        }

        // The listener is reattached only after the checked state is set. commit() writes
        // synchronously, so the preference already holds the new value when the listener receives
        // -4 or -3.
        numViewHolder.guideTypeGroup.setOnCheckedChangeListener { radioGroup, i ->
            if (i == R.id.rb_all_guide) {
                ConfigPreferences.appConfig.edit().putString(PrefKeys.GUIDE_TYPE, "N").commit()
                listener?.onItemClick(-4)
                val paint1 = numViewHolder.allGuideRadio.getPaint()
                paint1.setFakeBoldText(true)
                (numViewHolder.allGuideRadio)
                    .setTypeface(Typeface.create("sans-serif-black", Typeface.NORMAL))
                val paint2 = numViewHolder.chineseGuideRadio.getPaint()
                paint2.setFakeBoldText(false)
                (numViewHolder.chineseGuideRadio)
                    .setTypeface(Typeface.DEFAULT)
            } else if (i == R.id.rb_chinese_guide) {
                ConfigPreferences.appConfig.edit().putString(PrefKeys.GUIDE_TYPE, "Y").commit()
                listener?.onItemClick(-3)
                val paint1 = numViewHolder.chineseGuideRadio.getPaint()
                paint1.setFakeBoldText(true)
                (numViewHolder.chineseGuideRadio)
                    .setTypeface(Typeface.create("sans-serif-black", Typeface.NORMAL))
                val paint2 = numViewHolder.allGuideRadio.getPaint()
                paint2.setFakeBoldText(false)
                (numViewHolder.allGuideRadio)
                    .setTypeface(Typeface.DEFAULT)
            }
        }

        // -5 is the manage action and cannot clash with a real count, because counts shown here
        // are positive.
        numViewHolder.manageIcon.setOnClickListener {
            listener?.onItemClick(-5)
        }

    }

    override fun createViewHolder(
        parent: ViewGroup,
        inflater: LayoutInflater
    ): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.layout_subscribe_num, parent, false)
        return SubscribeViewHolder(view)
    }

    fun setOnNumSelectedListener(listener: OnNumSelectedListener) {
        this.listener = listener
    }

    inner class SubscribeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val subscribeNumView: TextView = itemView.findViewById(R.id.tv_subscribe_num)
        val msgView: TextView = itemView.findViewById(R.id.tv_msg)
        val msgButton: TextView = itemView.findViewById(R.id.tv_msg_btn)
        val updateNumLayout: LinearLayout = itemView.findViewById(R.id.ll_update_num)
        val numLayout: LinearLayout = itemView.findViewById(R.id.ll_num)
        val subscribeLayout: LinearLayout = itemView.findViewById(R.id.ll_subscribe)
        val allGuideRadio: RadioButton = itemView.findViewById(R.id.rb_all_guide)
        val chineseGuideRadio: RadioButton = itemView.findViewById(R.id.rb_chinese_guide)
        val guideTypeGroup: RadioGroup = itemView.findViewById(R.id.rg_guide_type)
        val manageIcon: ImageView = itemView.findViewById(R.id.iv_subscribe_manage)
    }

}
