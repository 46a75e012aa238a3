/*
 * Dagger members injector that fills an AdRepository's mApiService field with an AdApi taken from
 * the stored provider.
 */
package app.ad;

import cn.dorvebex.android.api.AdApi;

import javax.inject.Provider;

public final class ItemMembersInjector implements dagger.MembersInjector<AdRepository> {
    private final Provider<AdApi> apiServiceProvider;

    public ItemMembersInjector(Provider<AdApi> apiServiceProvider) {
        this.apiServiceProvider = apiServiceProvider;
    }

    @Override
    public void injectMembers(AdRepository instance) {
        // Each injection asks the provider for a value and overwrites the field; injectApiService
        // sets the field directly when no provider is involved.
        injectApiService(instance, apiServiceProvider.get());
    }

    public static void injectApiService(AdRepository instance, AdApi apiService) {
        instance.mApiService = apiService;
    }
}
