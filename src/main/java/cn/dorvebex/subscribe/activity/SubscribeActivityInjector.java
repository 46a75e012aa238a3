package cn.dorvebex.subscribe.activity;

import cn.dorvebex.android.api.SwitchRepository;

/**
 * Assigns apiService on a SubscribeActivity; the field must stay non-private.
 */
public final class SubscribeActivityInjector implements gi.a_2<SubscribeActivity> {

    public static void injectField(SubscribeActivity instance, SwitchRepository apiService) {
        instance.apiService = apiService;
    }
}
