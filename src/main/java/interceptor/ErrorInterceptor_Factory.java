/*
 * Builds a new CommonParamsInterceptor on every get(), with no caching.
 */
package interceptor;

import app.interceptor.CommonParamsInterceptor;
import dagger.internal.Factory;

/**
 * A new CommonParamsInterceptor on each get().
 */
public final class ErrorInterceptor_Factory implements Factory<CommonParamsInterceptor> {
    /**
     * Each call returns a new factory.
     */
    public static ErrorInterceptor_Factory create() {
        return new ErrorInterceptor_Factory();
    }

    @Override
    public CommonParamsInterceptor get() {
        return new CommonParamsInterceptor();
    }
}
