/*
 * Dagger members injector that fills SubscribeManageActivity's non-private subscribeHelper field.
 * On each call, injectMembers asks the held provider for a GuidelineRepository and hands it to the
 * static injectSubscribeHelper, which does the plain field write.
 */
package cn.dorvebex.subscribe.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;

/**
 * Assigns the GuidelineRepository used by bindWechat; it runs from inject(this) in onCreate.
 */
public final class SubscribeManageActivityInjector implements MembersInjector<SubscribeManageActivity> {
    /**
     * Supplies the repository; it is queried once per injectMembers call.
     */
    private final Provider<GuidelineRepository> subscribeHelperProvider;

    public SubscribeManageActivityInjector(Provider<GuidelineRepository> subscribeHelperProvider) {
        this.subscribeHelperProvider = subscribeHelperProvider;
    }

    @Override
    public void injectMembers(SubscribeManageActivity instance) {
        injectSubscribeHelper(instance, subscribeHelperProvider.get());
    }


    public static void injectSubscribeHelper(SubscribeManageActivity instance, GuidelineRepository subscribeHelper) {
        instance.subscribeHelper = subscribeHelper;
    }
}
