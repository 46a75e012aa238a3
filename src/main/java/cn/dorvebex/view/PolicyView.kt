/*
 * Shows an agreement checkbox next to a text in which two character ranges act as links to the
 * user service agreement and the privacy policy. Both links are AgreementSpan instances, told
 * apart by linkType. Clicking one opens ViewWebActivity with a title and a URL in its extras. The
 * checkbox starts unchecked; callers read it with isAgreed or tick it with agree.
 */
package cn.dorvebex.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.analytics.PrefKeys
import app.common.prefs.ConfigPreferences
import cn.dorvebex.android.account.activity.ViewWebActivity
import cn.dorvebex.guideline.android.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class PolicyView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    private val agreeCheckBox: CheckBox
    private val agreementText: TextView

    init {
        View.inflate(context, R.layout.layout_policy, this)

        agreeCheckBox = findViewById(R.id.checkbox)
        agreementText = findViewById(R.id.re_text)

        val spannableString = SpannableString(resources.getString(R.string.register_check_text))
        // The ranges 4..12 and 15..23 are fixed character offsets into register_check_text. They
        // must match where the two link phrases sit in that string, and setSpan throws if the
        // string is shorter than 23 characters.
        spannableString.setSpan(AgreementSpan(0), 4, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(AgreementSpan(1), 15, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // These color spans cover the same ranges as the two clickable spans.
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.col_btn)), 4, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.col_btn)), 15, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        agreementText.text = spannableString
        // LinkMovementMethod routes touches on the text to the ClickableSpan onClick; without it
        // the links do nothing.
        agreementText.movementMethod = LinkMovementMethod.getInstance()

        agreeCheckBox.isChecked = false
    }

    fun isAgreed(): Boolean {
        return agreeCheckBox.isChecked
    }

    fun agree() {
        agreeCheckBox.isChecked = true
    }

    /**
     * Inside this inner class, context refers to the PolicyView's context, which is used both to
     * start the activity and to resolve colors.
     */
    inner class AgreementSpan(private val linkType: Int) : ClickableSpan() {
        @SensorsDataInstrumented
        override fun onClick(widget: View) {
            // linkType 0 takes its URL from a string resource. Any other value reads the privacy
            // URL from app config preferences, and gets an empty string if none is stored.
            if (linkType == 0) {
                val intent = Intent(context, ViewWebActivity::class.java)
                val bundle = Bundle()
                bundle.putString("title", "健安用户服务协议")
                bundle.putString("url", context.getString(R.string.register_user_protocol))
                intent.putExtras(bundle)
                context.startActivity(intent)
            } else {
                val privacyPolicyUrl = ConfigPreferences.appConfig.getString(PrefKeys.PRIVACY_POLICY_URL, "")
                val intent = Intent(context, ViewWebActivity::class.java)
                val bundle = Bundle()
                bundle.putString("title", "隐私政策")
                bundle.putString("url", privacyPolicyUrl)
                intent.putExtras(bundle)
                context.startActivity(intent)
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Removes the default link underline and colors the link text with main_color.
            ds.isUnderlineText = false
            ds.color = ContextCompat.getColor(this@PolicyView.context, R.color.main_color)
        }
    }


}
