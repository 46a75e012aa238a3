/*
 * Dagger members injector for MsgTypeManagerActivity. injectMembers takes a SwitchRepository from
 * the provider and stores it in the activity's pushApi field through the static injectPushApi.
 */
package cn.dorvebex.message.push;

import dagger.MembersInjector;

import javax.inject.Provider;

import cn.dorvebex.android.api.SwitchRepository;


public final class MsgTypeManagerActivityMembersInjector implements MembersInjector<MsgTypeManagerActivity> {
    private final Provider<SwitchRepository> pushApiProvider;

    public MsgTypeManagerActivityMembersInjector(Provider<SwitchRepository> pushApiProvider) {
        this.pushApiProvider = pushApiProvider;
    }

    @Override
    public void injectMembers(MsgTypeManagerActivity instance) {
        // get() is called on every injection, so whether instances are shared depends on the
        // provider's binding.
        injectPushApi(instance, pushApiProvider.get());
    }


    /**
     * Assigns the package-private pushApi field directly, so that field cannot be private.
     */
    public static void injectPushApi(MsgTypeManagerActivity instance, SwitchRepository pushApi) {
        instance.pushApi = pushApi;
    }

}
