/*
 * A two-option payment picker in which one of the WeChat or Alipay rows is marked selected and its
 * checkbox checked. The child views are bound in onFinishInflate, after this view is inflated from
 * XML. The default channel is applied and click listeners are attached in onAttachedToWindow.
 * Every click goes through setSelectedChannel, which keeps channel and the row and checkbox states
 * in step. getChannel returns the latest pick.
 */
package cn.dorvebex.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.dorvebex.guideline.android.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class PayView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {
    /**
     * Applied on every attach to a window, so a change made after attachment shows only at the
     * next attach.
     */
    private var defaultChannel: PayChannel = PayChannel.WECHAT//默认选中
    private lateinit var rlWeChatPay: RelativeLayout
    private lateinit var rlALiPay: RelativeLayout
    private lateinit var cbAliPay: CheckBox
    private lateinit var cbWeChat: CheckBox
    /**
     * The current pick; it equals the default even before the views are bound, so getChannel works
     * early.
     */
    private var channel: PayChannel = PayChannel.WECHAT

    enum class PayChannel {
        WECHAT,
        ALI
    }

    init {
        View.inflate(context, R.layout.layout_pay_view, this)
        defaultChannel = PayChannel.WECHAT
        channel = defaultChannel
    }

    /**
     * 设置选中项目
     */
    private fun setSelectedChannel(channel: PayChannel) {
        // Both the row selection and the checkbox are set in each branch, so the two rows are
        // never shown as chosen together.
        this.channel = channel
        when (channel) {
            PayChannel.WECHAT -> {
                rlWeChatPay.isSelected = true
                cbAliPay.isChecked = false
                cbWeChat.isChecked = true
                rlALiPay.isSelected = false
            }

            PayChannel.ALI -> {
                rlWeChatPay.isSelected = false
                cbAliPay.isChecked = true
                cbWeChat.isChecked = false
                rlALiPay.isSelected = true
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on each attach, so a view that is detached and reattached goes back to the default
        // instead of the user's last choice.
        setSelectedChannel(defaultChannel)
        rlWeChatPay.setOnClickListener {
            setSelectedChannel(PayChannel.WECHAT)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        rlALiPay.setOnClickListener {
            setSelectedChannel(PayChannel.ALI)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // These lateinit fields must be assigned before onAttachedToWindow uses them, or access
        // throws.
        rlWeChatPay = findViewById(R.id.rlWeChatPay)
        rlALiPay = findViewById(R.id.rlALiPay)
        cbAliPay = findViewById(R.id.cbAliPay)
        cbWeChat = findViewById(R.id.cbWeChat)
    }

    /**
     * 默认选中支付通道
     */
    fun setDefaultChannel(channel: PayChannel) {
        // Only stores the value; it is shown at the next attach, not immediately.
        this@PayView.defaultChannel = channel
    }

    /**
     * @return 返回当前选择的支付通道
     */
    fun getChannel(): PayChannel {
        return channel
    }
}
