/*
 * Shows a static gift-card exchange rules screen. The layout is set first, then the header title
 * is set from a string resource.
 */
package cn.dorvebex.vip

import android.os.Bundle
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R

class GiftCardRulesActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_rules_activity)
        setHeaderTitle(getString(R.string.gift_card_exchange_rules_title))
    }
}
