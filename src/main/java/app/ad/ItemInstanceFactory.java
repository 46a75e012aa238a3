/*
 * Dagger factory that builds a new AdRepository with its no-argument constructor on every call.
 */
package app.ad;

public final class ItemInstanceFactory implements dagger.internal.Factory<AdRepository> {
    @Override
    public AdRepository get() {
        return create();
    }

    public static AdRepository create() {
        return new AdRepository();
    }
}
