package presenter;

import android.content.Context;
import android.text.TextUtils;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.vip.view.promotion.PromotionTextView;

/**
 * The main screen's VIP promotion text. The text of the current user is kept in the user prefs
 * under "vipPromotion" (PromotionTitleCallback writes it, the main screen and the discount popup
 * read it). A login or a logout drops it, so the promotion is fetched again for the new user
 * when the "action_get_promotion" broadcast arrives.
 */
public class ContentPresenter {

    private static final String KEY_VIP_PROMOTION = "vipPromotion";

    /**
     * Shows the stored promotion text in view, or hides view when there is none.
     */
    public ContentPresenter(PromotionTextView view, Context context) {
        String promotion = ConfigPreferences.userConfig.getString(KEY_VIP_PROMOTION, "");
        if (TextUtils.isEmpty(promotion)) {
            view.hide();
        } else {
            view.showPromotion(promotion);
        }
    }

    public static void resetPromotion() {
        ConfigPreferences.userConfig.edit().remove(KEY_VIP_PROMOTION).apply();
    }

    public static void resetVipPromotion() {
        resetPromotion();
    }

    public static void clear() {
        resetPromotion();
    }
}
