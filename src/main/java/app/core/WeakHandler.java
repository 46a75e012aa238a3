/*
 * Handler that holds its target only weakly; get returns null once the target is collected or when
 * none was given.
 */
package app.core;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class WeakHandler<T>extends Handler {
    public WeakReference<T> reference;
    public WeakHandler(T t){
        if (t != null)
            reference = new WeakReference<>(t);
    }

    public T get(){
        if (reference == null)
            return null;
        return reference.get();
    }
}
