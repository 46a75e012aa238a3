/*
 * Passes GuideGlideModule's options, component registrations and manifest-parsing choice to Glide
 * unchanged, and leaves out no library modules. One GuideGlideModule is built per instance and
 * serves all three delegated calls. Request managers come from this class's own factory.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

import app.glide2.GlideRequests;
import cn.dorvebex.guideline.GuideGlideModule;

/**
 * The glue that Glide's annotation processor writes for the app's @GlideModule (this build runs no
 * processors): Glide finds it by name, applies GuideGlideModule and builds every RequestManager as
 * the app's GlideRequests, which Glides casts to.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GuideGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new GuideGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    /**
     * An empty set means Glide drops none of the library modules it finds.
     */
    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    /**
     * Glide builds each request manager for a lifecycle through this factory, so every
     * RequestManager it hands out is really a GlideRequests.
     */
    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // It gets the same Glide, lifecycle, tree node and context that Glide passes in,
                // so it is tied to the same lifecycle as a plain RequestManager.
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
