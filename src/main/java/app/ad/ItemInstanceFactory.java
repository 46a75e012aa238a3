package app.ad;

public final class ItemInstanceFactory implements ii.b_2<AdRepository> {
    /**
     * Returns a new AdRepository on every call. apiService is left for ItemMembersInjector to set.
     */
    public static AdRepository create() {
        return new AdRepository();
    }
}
