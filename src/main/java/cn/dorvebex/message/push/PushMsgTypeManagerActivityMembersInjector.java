/*
 * Dagger members injector that fills the apiService field of PushMsgTypeManagerActivity from a
 * Provider of SwitchRepository.
 */
package cn.dorvebex.message.push;

import dagger.MembersInjector;

import javax.inject.Provider;

import cn.dorvebex.android.api.SwitchRepository;


public final class PushMsgTypeManagerActivityMembersInjector implements MembersInjector<PushMsgTypeManagerActivity> {
    private final Provider<SwitchRepository> apiServiceProvider;

    public PushMsgTypeManagerActivityMembersInjector(Provider<SwitchRepository> apiServiceProvider) {
        this.apiServiceProvider = apiServiceProvider;
    }

    @Override
    public void injectMembers(PushMsgTypeManagerActivity instance) {
        // Asks the provider for a repository on each injection and assigns it to the activity.
        injectApiService(instance, apiServiceProvider.get());
    }


    /**
     * Writes the field directly, so apiService must not be private.
     */
    public static void injectApiService(PushMsgTypeManagerActivity instance, SwitchRepository apiService) {
        instance.apiService = apiService;
    }

}
