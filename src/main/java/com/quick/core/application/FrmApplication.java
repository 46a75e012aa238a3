package com.quick.core.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dramelor.sdk.admin.DramelorManager;

import java.lang.ref.WeakReference;

/**
 * Base Application of the hybrid-web framework: keeps the single instance and the activity
 * currently in front, which the float players attach their views to. It starts the content SDK
 * (its store, HTTP client and the image loader that the app's image screens use too).
 */
public class FrmApplication extends Application {

    private static FrmApplication instance;

    private WeakReference<Activity> currentActivity;

    public static FrmApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DramelorManager.init(this, "", "");
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity != null && currentActivity.get() == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }
}
