/*
 * Two checkboxes act as an exclusive pair that picks a card type. cardType records the current
 * choice. The boxes are bound in onFinishInflate. The default type and the click listeners are
 * applied in onAttachedToWindow, so setDefaultType takes effect only if it is called before
 * attachment. Choosing the physical card also opens a web page in QuickWebLoader, carrying the
 * user token.
 */
package cn.dorvebex.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader

class VIPCardTypeView(context: Context, attributeSet: AttributeSet) :
    LinearLayout(context, attributeSet) {

    private lateinit var cbECard: CheckBox
    private lateinit var cbPhysicalCard: CheckBox

    private var defaultType = CardType.E_CARD
    private var cardType = CardType.E_CARD

    init {
        inflate(getContext(), R.layout.layout_vip_card_type_view, this)
    }

    /**
     * A click has already toggled the tapped box, so both boxes are set here explicitly to keep
     * exactly one checked, even when the same box is tapped twice.
     */
    private fun setSelectedType(type: CardType) {
        cardType = type
        when (type) {
            CardType.E_CARD -> {
                cbECard.isChecked = true
                cbPhysicalCard.isChecked = false
            }
            CardType.PHYSICAL_CARD -> {
                cbPhysicalCard.isChecked = true
                cbECard.isChecked = false
                val ctx = context
                // Starting the page needs an Activity context; with any other context the
                // selection still changes but nothing opens.
                if (ctx is Activity) {
                    val url =
                        "https://gift.example/m/gift_detail.do?giftid=4341&token=${AppApplication.getUserToken()}"
                    val bean = QuickBean(url)
                    bean.pageStyle = -1
                    ctx.startActivity(
                        Intent(ctx, QuickWebLoader::class.java).putExtra("bean", bean)
                    )
                }
            }
        }
    }

    fun getCardType(): CardType {
        return cardType
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This runs on every attach, so a re-attach resets the user's choice to defaultType, and a
        // PHYSICAL_CARD default opens the page at attach time.
        setSelectedType(defaultType)
        cbECard.setOnClickListener { view ->
            setSelectedType(CardType.E_CARD)
        }
        cbPhysicalCard.setOnClickListener { view ->
            setSelectedType(CardType.PHYSICAL_CARD)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Calling a method that reads these boxes before inflation finishes throws
        // UninitializedPropertyAccessException.
        cbECard = findViewById(R.id.cbECard)
        cbPhysicalCard = findViewById(R.id.cbPhysicalCard)
    }

    fun setDefaultType(type: CardType) {
        defaultType = type
    }

    /**
     * Both branches select E_CARD, so any call switches the selection back to the e-card.
     */
    fun setPhysicalCardVisibility(isGone: Boolean) {
        if (isGone) {
            this.cbPhysicalCard.visibility = View.GONE
            setSelectedType(CardType.E_CARD)
        } else {
            this.cbPhysicalCard.visibility = View.VISIBLE
            setSelectedType(CardType.E_CARD)
        }
    }

    enum class CardType {
        E_CARD,
        PHYSICAL_CARD
    }
}
