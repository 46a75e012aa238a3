/*
 * Offers three fixed web addresses for use on a computer. Tapping a row logs an analytics event
 * and copies the matching address to the clipboard, then shows a confirmation toast. The back
 * action simply finishes the activity.
 */
package cn.dorvebex.guideline.my.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import app.binding.PcUseBinding
import cn.dorvebex.android.common.base.BaseActivity
import app.analytics.AnalyticsEvents

class PCUseActivity : BaseActivity() {
    private lateinit var binding: PcUseBinding
    private lateinit var backPressedCallback: OnBackPressedCallback
    /**
     * These fixed addresses are only copied; nothing here opens them on the device.
     */
    private val homeUrl:String = "https://portal.example/"
    private val cloudUrl:String = "https://portal.example/cloud"
    private val annotationUrl:String = "https://portal.example/cloud/annotation"

    /**
     * The callback is enabled from the start and registered with this activity as lifecycle owner,
     * so the dispatcher removes it when the activity is destroyed.
     */
    private fun initOnBackPressedCallback() {
        backPressedCallback = object :OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                this@PCUseActivity.finish()
            }
        }
        this.onBackPressedDispatcher.addCallback(this, backPressedCallback)}

    private fun copyToClipboard(context:Context,content: String?) {
        // Null or empty content returns before any clipboard access, so no toast is shown.
        if(content.isNullOrEmpty()) {
            return
        }
        // Line breaks become spaces so the copied text is a single line; for example, "a\nb"
        // becomes "a b".
        val text: String = content.replace("\n", " ")

        val clipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label only describes the clip; the text is what gets pasted.
        val clipData = ClipData.newPlainText("临床指南", text)
        clipboardManager.setPrimaryClip(clipData)

        Toast.makeText(context, "复制成功，请在电脑端打开该链接", Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PcUseBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setHeaderTitle("电脑端使用")
        initOnBackPressedCallback()

        binding.rlGuide.setOnClickListener {
            AnalyticsEvents.trackEvent("account_guidepc_guidehome_copy", "我的-电脑端-临床指南复制")
            copyToClipboard(this,homeUrl) }
        binding.rlCloud.setOnClickListener {
            AnalyticsEvents.trackEvent("account_guidepc_guidecloud_copy", "我的-电脑端-指南云盘复制")
            copyToClipboard(this,cloudUrl) }
        binding.rlNote.setOnClickListener {
            AnalyticsEvents.trackEvent("account_guidepc_mynotes_copy", "我的-电脑端-我的笔记复制")
            copyToClipboard(this,annotationUrl) }


    }
}
