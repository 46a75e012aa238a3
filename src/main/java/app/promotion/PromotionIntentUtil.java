/*
 * Turns a tapped promotion into an Intent. When the open type is "browser", it builds a view
 * intent for the promotion's URL. Otherwise it uses whatever the URL router resolves, with the
 * title and URL added as extras. Any exception is printed and the intent built so far is returned,
 * so callers can get null.
 */
package app.promotion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.mr.model.PromotionAdvertisement;

import app.util2.AppUtils;

import app.util4.UrlRouter;

public class PromotionIntentUtil {
    public static final String TAG = "PromotionIntentUtil";

    /**
     * 根据点击的活动信息构建相对应的Intent
     */
    public static Intent buildIntent(Context mContext, PromotionAdvertisement promotionAdvertisement){
        // A null promotion gives null, not an intent.
        if(promotionAdvertisement == null){
            return null;
        }
        String type;
        long id;
        Intent intent = null;
        try {
            id = promotionAdvertisement.biz_id;
            type = promotionAdvertisement.biz_type;
            AppUtils.isAppInForeground(mContext);
            Log.d(TAG, "PromotionAdvertisementUtil:type->" + type + ",id->" + id);
            intent = new Intent();
            // These flags survive only when the browser branch finds an empty URL; every other
            // path replaces this intent with a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            if ("browser".equals(promotionAdvertisement.open_type)) {
                if (!TextUtils.isEmpty(promotionAdvertisement.real_url)) {
                    intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(promotionAdvertisement.real_url);
                    intent.setData(content_url);
                }
            } else {
                Bundle b = new Bundle();
                b.putString("title", promotionAdvertisement.advert_title);
                b.putString("url", promotionAdvertisement.real_url);
                intent = UrlRouter.resolveIntent(mContext, promotionAdvertisement.real_url);
                // If the router returns null, this call throws, and the catch makes the method
                // return null.
                intent.putExtras(b);
                intent.putExtras(b);
            }
        }catch ( Exception e ) {
            e.printStackTrace();
        }
        return intent;
    }

}
