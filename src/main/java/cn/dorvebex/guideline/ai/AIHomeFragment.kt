/*
 * Shows the AI entry screen, whose buttons either open a web page in QuickWebLoader or act
 * locally. Every click handler reads the current view binding, so each one depends on onCreateView
 * having inflated it and onDestroyView not yet having cleared it. openHistory and sendQuestion
 * first call ensureUserInfo. They then build an authorization URL carrying the thinking flag,
 * token, app name and version, log it with the token masked, and launch QuickWebLoader with a
 * QuickBean holding that URL. copyLink puts a fixed desktop address on the clipboard, and the
 * new-chat button only shows a toast.
 */
package cn.dorvebex.guideline.ai

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import app.util2.AppUtils
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import databinding.FragmentAiHomeBinding
import app.util4.LogUtil
import app.util4.ToastUtils

@SensorsDataFragmentTitle(title = "AI首页")
class AIHomeFragment : BaseFragment() {

    /**
     * Filled from getContext() in onCreateView and used for the version lookup and the clipboard
     * service; it is null before the view is first created.
     */
    private var context: Context? = null
    /**
     * Non-null only between onCreateView and onDestroyView, so the view hierarchy can be released
     * while the fragment itself lives on.
     */
    private var _binding: FragmentAiHomeBinding? = null

    /**
     * Throws if read outside that window, so the click handlers below rely on running only while
     * the view exists.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        context = getContext()
        _binding = FragmentAiHomeBinding.inflate(inflater, container, false)
        val root: RelativeLayout = binding.root
        // Listeners are attached once per inflated view, so a recreated view gets a fresh binding
        // and a fresh set of listeners.
        bindClicks(root)
        return root
    }

    private fun bindClicks(root: View) {
        binding.historyButton.setOnClickListener { openHistory() }
        binding.newChatButton.setOnClickListener { showNewChatTip() }
        binding.sendButton.setOnClickListener { sendQuestion() }
        binding.copyLinkButton.setOnClickListener { copyLink() }
    }

    private fun openHistory() {
        // Returns early when ensureUserInfo reports false, so no page opens without user info.
        if (!ensureUserInfo()) return

        // Unlike sendQuestion's URL, this one adds historyIn=1 and no search term. The checkbox
        // maps to thinking=1 when checked and thinking=0 otherwise.
        val url = StringBuilder().append("https://guide-ai.example")
            .append("/m/authorization?from=guide_android&historyIn=1")
            .append(if (binding.thinkingCheck.isChecked) "&thinking=1" else "&thinking=0")
            .append("&token=").append(AppApplication.getToken())
            .append("&app_name=").append("guide_android")
            .append("&app_version=").append(AppUtils.getVersionName(context))
        // the token is masked in the log
        LogUtil.logDebug("AI入口", "--> AIHomeFragment 历史记录 url = " + url.toString().replace(Regex("&token=[^&]*"), "&token=***"))

        // The page address reaches QuickWebLoader inside a QuickBean stored under the extra key
        // "bean".
        val bean = QuickBean(url.toString())
        val intent = Intent(context, QuickWebLoader::class.java).putExtra("bean", bean)
        startActivity(intent)
    }

    private fun showNewChatTip() {
        ToastUtils.showWithDuration(
"已在新对话中", Toast.LENGTH_SHORT)
    }

    private fun sendQuestion() {
        if (!ensureUserInfo()) return

        // A null or empty input stops here with a prompt, before any URL is built or any page
        // opens.
        val query = binding.questionInput.text
        if (query.isNullOrEmpty()) {
            ToastUtils.showWithDuration(
"请输入问题", Toast.LENGTH_SHORT)
            return
        }

        // The question is encoded with Uri.encode, so spaces and non-ASCII characters stay inside
        // the search parameter; for example, a space becomes %20.
        val url = StringBuilder().append("https://guide-ai.example")
            .append("/m/authorization?from=guide_android")
            .append(if (binding.questionInput.text != null && binding.questionInput.text!!.isNotEmpty()) "&search=" + Uri.encode(binding.questionInput.text.toString()) else "")
            .append(if (binding.thinkingCheck.isChecked) "&thinking=1" else "&thinking=0")
            .append("&token=").append(AppApplication.getToken())
            .append("&app_name=").append("guide_android")
            .append("&app_version=").append(AppUtils.getVersionName(context))
        // the token is masked in the log
        LogUtil.logDebug("AI入口", "--> AIHomeFragment 发送 url = " + url.toString().replace(Regex("&token=[^&]*"), "&token=***"))

        val bean = QuickBean(url.toString())
        val intent = Intent(context, QuickWebLoader::class.java).putExtra("bean", bean)
        startActivity(intent)
    }

    private fun copyLink() {
        // Copies a fixed address that does not depend on the question, the checkbox or the token.
        val cmb = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmb.setPrimaryClip(ClipData.newPlainText("临床指南", "https://guide-ai.example/pc/"))
        Toast.makeText(getContext(), "复制成功，请在电脑端打开该链接", Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

}
