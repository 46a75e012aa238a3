/*
 * Extends Glide's RequestOptions so each chained option call returns GlideOptions instead of the
 * base type. Callers can keep chaining without casts. Every override calls the base method and
 * casts its result. The cast holds because the base hands back this object or a clone, and a clone
 * keeps the runtime class GlideOptions. GlideRequests.setRequestOptions wraps other options in
 * this class, so stored defaults have this type.
 */
package app.glide2;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Option;


import com.bumptech.glide.request.BaseRequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class GlideOptions extends RequestOptions implements Cloneable {
    @Override
    public GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @Override
    public GlideOptions override(int width, int height) {
        // Fixes the decode size whatever the target view measures. For example, override(200, 100)
        // loads into a 200×100 box.
        return (GlideOptions) super.override(width, height);
    }

    @Override
    public GlideOptions placeholder(int overrideSize) {
        return (GlideOptions) super.placeholder(overrideSize);
    }

    @Override
    public GlideOptions priority(com.bumptech.glide.Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    public <Y> GlideOptions set(Option<Y> option, Y value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    public GlideOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (GlideOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public GlideOptions sizeMultiplier(float sizeMultiplier) {
        // Scales the target size before decoding. With 0.5 and an 800×600 view, Glide decodes for
        // 400×300.
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public GlideOptions theme(Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    @Override
    public GlideOptions transform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @Override
    public GlideOptions onlyRetrieveFromCache(boolean isTransformationRequired) {
        // When true, a load that misses the memory and disk caches fails instead of fetching the
        // source.
        return (GlideOptions) super.onlyRetrieveFromCache(isTransformationRequired);
    }

    @Override
    public GlideOptions apply(BaseRequestOptions<?> target) {
        // Merges the options set in target onto this object and returns it for further chaining.
        return (GlideOptions) super.apply(target);
    }

    @Override
    public GlideOptions autoClone() {
        // Locks the options and marks them so a later change works on a clone instead of throwing.
        return (GlideOptions) super.autoClone();
    }

    @Override
    public GlideOptions lock() {
        // After locking, a further option call on this object throws IllegalStateException unless
        // autoClone was used.
        return (GlideOptions) super.lock();
    }

    @Override
    public GlideOptions clone() {
        // Returns an unlocked copy whose later changes do not affect this object.
        return (GlideOptions) super.clone();
    }

    @Override
    public GlideOptions decode(Class<?> clazz) {
        return (GlideOptions) super.decode(clazz);
    }

    @Override
    public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideOptions optionalTransform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.optionalTransform(transformation);
    }

    @Override
    public GlideOptions error(int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    @Override
    public GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    @Override
    public GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    @Override
    public GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }
}
