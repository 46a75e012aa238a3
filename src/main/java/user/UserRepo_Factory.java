/*
 * Lets Dagger build UserRepo from three providers held since construction. Both API providers
 * share the type GuideApi, so only position tells them apart: serviceProvider is passed first and
 * stringServiceProvider second.
 */
package user;

import app.collect.UserRepo;
import app.pay.SignUtil;
import cn.dorvebex.android.api.GuideApi;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * A new UserRepo on each get(): the typed and the raw-text GuideApi, and the signer.
 */
public final class UserRepo_Factory implements Factory<UserRepo> {
    private final Provider<GuideApi> serviceProvider;
    private final Provider<GuideApi> stringServiceProvider;
    private final Provider<SignUtil> signerProvider;

    public UserRepo_Factory(
            Provider<GuideApi> serviceProvider,
            Provider<GuideApi> stringServiceProvider,
            Provider<SignUtil> signerProvider) {
        this.serviceProvider = serviceProvider;
        this.stringServiceProvider = stringServiceProvider;
        this.signerProvider = signerProvider;
    }

    /**
     * Takes the same argument order as the constructor and returns a new factory on each call.
     */
    public static UserRepo_Factory create(
            Provider<GuideApi> serviceProvider,
            Provider<GuideApi> stringServiceProvider,
            Provider<SignUtil> signerProvider) {
        return new UserRepo_Factory(serviceProvider, stringServiceProvider, signerProvider);
    }

    @Override
    public UserRepo get() {
        // Each provider is asked on every call; whether it hands back a shared instance is up to
        // that provider.
        return new UserRepo(serviceProvider.get(), stringServiceProvider.get(), signerProvider.get());
    }
}
