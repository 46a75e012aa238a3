/*
 * Shows a rules page whose content depends on the "signTaskType" int extra. A value of 0 shows the
 * daily task rules, with the "★" marks in their text passed through IconSpanUtil.applyVipIcons. A
 * value of 1 shows the sign-in rules. Any other value hides the text layout and shows the share
 * layout instead. Each layout has its own close icon, and tapping either one finishes the
 * activity.
 */
package cn.dorvebex.guideline.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.binding.SignInRuleBinding
import app.util4.IconSpanUtil

/**
 * Description :签到规则解释页
 */
class GuideSignInRuleActivity : AppCompatActivity() {
    private lateinit var mBinding: SignInRuleBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = SignInRuleBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // If the extra is missing, the value defaults to 0, so the daily task rules are shown.
        val type = intent.getIntExtra("signTaskType", 0)
        when (type) {
            0 -> {
                mBinding.textLayout.visibility = View.VISIBLE
                mBinding.closeIcon.visibility = View.VISIBLE
                mBinding.shareLayout.visibility = View.GONE
                mBinding.shareCloseIcon.visibility = View.GONE

                mBinding.signInRulesLayout.visibility = View.GONE
                mBinding.dailyTasksRulesLayout.visibility = View.VISIBLE
                // Reads back the text the layout already holds, passes it with "★" to
                // applyVipIcons and sets the result. Only type 0 processes its text this way.
                mBinding.dailyTasksText.text = IconSpanUtil.applyVipIcons(this, mBinding.dailyTasksText.text.toString(), "★")
            }
            1 -> {
                mBinding.textLayout.visibility = View.VISIBLE
                mBinding.closeIcon.visibility = View.VISIBLE
                mBinding.shareLayout.visibility = View.GONE
                mBinding.shareCloseIcon.visibility = View.GONE

                mBinding.signInRulesLayout.visibility = View.VISIBLE
                mBinding.dailyTasksRulesLayout.visibility = View.GONE
            }
            else -> {
                mBinding.textLayout.visibility = View.GONE
                mBinding.closeIcon.visibility = View.GONE
                mBinding.shareLayout.visibility = View.VISIBLE
                mBinding.shareCloseIcon.visibility = View.VISIBLE
            }
        }
        // Both listeners are set whatever the type, but only the icon left visible can be tapped.
        mBinding.closeIcon.setOnClickListener {
            this.finish()
        }
        mBinding.shareCloseIcon.setOnClickListener {
            this.finish()
        }
    }
}
