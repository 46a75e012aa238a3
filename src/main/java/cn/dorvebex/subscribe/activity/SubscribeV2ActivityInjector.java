package cn.dorvebex.subscribe.activity;

import cn.dorvebex.android.api.SwitchRepository;

/**
 * Assigns subscribeApi on a SubscribeV2Activity; the field must stay non-private.
 */
public final class SubscribeV2ActivityInjector implements gi.a_2<SubscribeV2Activity> {

    public static void injectField(SubscribeV2Activity instance, SwitchRepository subscribeApi) {
        instance.subscribeApi = subscribeApi;
    }
}
