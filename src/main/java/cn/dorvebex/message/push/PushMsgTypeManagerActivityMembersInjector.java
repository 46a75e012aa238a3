package cn.dorvebex.message.push;

import cn.dorvebex.android.api.SwitchRepository;

import inject.MembersInjector;

public final class PushMsgTypeManagerActivityMembersInjector implements MembersInjector<PushMsgTypeManagerActivity> {

    /**
     * Assigns the package-private apiService field directly, so that field cannot be private.
     */
    public static void injectApiService(PushMsgTypeManagerActivity instance, SwitchRepository apiService) {
        instance.apiService = apiService;
    }

}
