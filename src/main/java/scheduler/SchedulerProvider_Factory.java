/*
 * Dagger Factory for SignUtil. It needs no providers because SignUtil is built with its
 * no-argument constructor, and create() simply returns a new factory.
 */
package scheduler;

import app.pay.SignUtil;
import dagger.internal.Factory;

/**
 * A new SignUtil on each get().
 */
public final class SchedulerProvider_Factory implements Factory<SignUtil> {
    public static SchedulerProvider_Factory create() {
        return new SchedulerProvider_Factory();
    }

    @Override
    public SignUtil get() {
        return new SignUtil();
    }
}
