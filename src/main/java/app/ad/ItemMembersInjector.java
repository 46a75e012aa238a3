package app.ad;

import cn.dorvebex.android.api.AdApi;

import javax.inject.Provider;

public final class ItemMembersInjector implements dagger.MembersInjector<AdRepository> {
    private final Provider<AdApi> itemProvider;

    public ItemMembersInjector(Provider<AdApi> itemProvider) {
        this.itemProvider = itemProvider;
    }

    @Override
    public void injectMembers(AdRepository instance) {
        injectItem(instance, itemProvider.get());
    }

    /**
     * Assigns apiService directly and replaces any previous value. Null is not rejected.
     */
    public static void injectItem(AdRepository instance, AdApi item) {
        instance.mApiService = item;
    }
}
