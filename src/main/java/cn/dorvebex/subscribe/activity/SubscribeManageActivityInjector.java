package cn.dorvebex.subscribe.activity;

import app.find.model.GuidelineRepo;

/**
 * Assigns the GuidelineRepo used by bindWechat; it runs from inject(this) in onCreate.
 */
public final class SubscribeManageActivityInjector implements gi.a_2<SubscribeManageActivity> {

    public static void injectField(SubscribeManageActivity instance, GuidelineRepo subscribeHelper) {
        instance.subscribeHelper = subscribeHelper;
    }
}
