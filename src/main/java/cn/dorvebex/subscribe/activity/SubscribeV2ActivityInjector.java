/*
 * Dagger members injector for SubscribeV2Activity: injectMembers takes one SwitchRepository from
 * the held provider on each call and passes it to the static injectSubscribeApi, which writes it
 * into the activity's subscribeApi field.
 */
package cn.dorvebex.subscribe.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import cn.dorvebex.android.api.SwitchRepository;

public final class SubscribeV2ActivityInjector implements MembersInjector<SubscribeV2Activity> {
    private final Provider<SwitchRepository> subscribeApiProvider;

    public SubscribeV2ActivityInjector(Provider<SwitchRepository> subscribeApiProvider) {
        this.subscribeApiProvider = subscribeApiProvider;
    }

    @Override
    public void injectMembers(SubscribeV2Activity instance) {
        injectSubscribeApi(instance, subscribeApiProvider.get());
    }


    public static void injectSubscribeApi(SubscribeV2Activity instance, SwitchRepository subscribeApi) {
        instance.subscribeApi = subscribeApi;
    }
}
