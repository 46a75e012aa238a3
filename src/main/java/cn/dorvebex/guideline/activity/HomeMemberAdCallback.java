/*
 * Receives an Ad from an API call and, when it is non-null and MainActivity.shouldShowAdToday
 * accepts it, starts AdDialogActivity from MainActivity with the flag set to true.
 */
package cn.dorvebex.guideline.activity;

import app.network.gson.ApiObserver;
import app.util4.LogUtil;
import cn.dorvebex.vip.AdDialogActivity;
import cn.dorvebex.vip.bean.Ad;

class HomeMemberAdCallback extends ApiObserver<Ad> {
    final MainActivity mainActivity;

    HomeMemberAdCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onSuccess(Ad ad) {
        LogUtil.logInfo("首页弹窗广告", "--> showHomeAdDialog - 会员弹广告 setting_dialog_msg - ad = " + ad);
        // A null ad is only logged, and no dialog opens.
        if (ad != null) {
            if (mainActivity.shouldShowAdToday(ad)) {
                mainActivity.startActivity(AdDialogActivity.createIntent(mainActivity, ad, true));
            }
        }
    }
}
