/*
 * Builds an AuthorizationInterceptor around a SignUtil from the held provider.
 */
package interceptor;

import app.interceptor.AuthorizationInterceptor;
import app.pay.SignUtil;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * A new AuthorizationInterceptor, with the SignUtil its provider gives, on each get().
 */
public final class RequestInterceptor_Factory implements Factory<AuthorizationInterceptor> {
    private final Provider<SignUtil> signUtilProvider;

    public RequestInterceptor_Factory(Provider<SignUtil> signUtilProvider) {
        this.signUtilProvider = signUtilProvider;
    }

    /**
     * Static entry point; it only wraps the given provider.
     */
    public static RequestInterceptor_Factory create(Provider<SignUtil> signUtilProvider) {
        return new RequestInterceptor_Factory(signUtilProvider);
    }

    @Override
    public AuthorizationInterceptor get() {
        // Each call asks the provider again and returns a new interceptor, so nothing here is
        // shared between calls.
        return new AuthorizationInterceptor(signUtilProvider.get());
    }
}
