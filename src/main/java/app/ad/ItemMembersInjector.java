package app.ad;

import cn.dorvebex.android.api.AdApi;

public final class ItemMembersInjector implements gi.a_2<AdRepository> {
    /**
     * Assigns apiService directly and replaces any previous value. Null is not rejected.
     */
    public static void injectItem(AdRepository instance, AdApi item) {
        instance.apiService = item;
    }
}
