/*
 * Dagger members injector for SubscribeActivity: it keeps a Provider of SwitchRepository, and
 * injectMembers takes one instance from it and writes it into the activity's apiService field
 * through the static injectApiService helper.
 */
package cn.dorvebex.subscribe.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import cn.dorvebex.android.api.SwitchRepository;

public final class SubscribeActivityInjector implements MembersInjector<SubscribeActivity> {
    private final Provider<SwitchRepository> apiServiceProvider;

    public SubscribeActivityInjector(Provider<SwitchRepository> apiServiceProvider) {
        this.apiServiceProvider = apiServiceProvider;
    }

    @Override
    public void injectMembers(SubscribeActivity instance) {
        injectApiService(instance, apiServiceProvider.get());
    }


    public static void injectApiService(SubscribeActivity instance, SwitchRepository apiService) {
        instance.apiService = apiService;
    }
}
