package cn.dorvebex.vip.view.promotion

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import presenter.ContentPresenter

/**
 * The VIP promotion bubble: its presenter fills it with showPromotion or takes it away with hide.
 */
class PromotionTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var presenter: ContentPresenter? = null

    fun setPresenter(presenter: ContentPresenter) {
        this.presenter = presenter
    }

    fun showPromotion(text: String?) {
        this.text = text
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}
