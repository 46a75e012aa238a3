package dict;

import app.ad.AdRepository;

/**
 * The component creates the AdRepository here and then sets its AdApi through
 * AdRepositoryInjector.
 */
public final class DictSearchRepoImpl_Factory {
    private DictSearchRepoImpl_Factory() {
    }

    public static AdRepository newInstance() {
        return new AdRepository();
    }
}
