package app.glide2;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestOptions;

import app.image.AppLog;
import app.image.Downsample;
import app.image.Option;
import app.image.codec.BitmapTransformation;

import request.Target;

import engine.DiskCacheStrategy;

/**
 * Each override only narrows the return type to GlideOptions so chained calls keep this type.
 * Every cast assumes the superclass call returns an object of this class; a plain RequestOptions
 * there would throw ClassCastException.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
    @Override
    public GlideOptions v0() {
        return (GlideOptions) super.v0();
    }

    @Override
    public GlideOptions A0(int width, int height) {
        return (GlideOptions) super.A0(width, height);
    }

    @Override
    public GlideOptions B0(int overrideSize) {
        return (GlideOptions) super.B0(overrideSize);
    }

    @Override
    public GlideOptions C0(com.bumptech.glide.h_2 priority) {
        return (GlideOptions) super.C0(priority);
    }

    /**
     * Y ties the value's type to the option's type, so a mismatched pair fails at compile time.
     */
    @Override
    public <Y> GlideOptions J0(Option<Y> option, Y value) {
        return (GlideOptions) super.J0(option, value);
    }

    @Override
    public GlideOptions N0(Downsample downsampleStrategy) {
        return (GlideOptions) super.N0(downsampleStrategy);
    }

    @Override
    public GlideOptions T0(float sizeMultiplier) {
        return (GlideOptions) super.T0(sizeMultiplier);
    }

    @Override
    public GlideOptions U0(boolean skipMemoryCache) {
        return (GlideOptions) super.U0(skipMemoryCache);
    }

    @Override
    public GlideOptions V0(Resources.Theme theme) {
        return (GlideOptions) super.V0(theme);
    }

    @Override
    public GlideOptions b1(AppLog<Bitmap> transformation) {
        return (GlideOptions) super.b1(transformation);
    }

    @Override
    public GlideOptions h1(boolean isTransformationRequired) {
        return (GlideOptions) super.h1(isTransformationRequired);
    }

    @Override
    public GlideOptions a(Target<?> target) {
        return (GlideOptions) super.a(target);
    }

    @Override
    public GlideOptions b() {
        return (GlideOptions) super.b();
    }

    @Override
    public GlideOptions d() {
        return (GlideOptions) super.d();
    }

    /**
     * The cast holds because a clone keeps the runtime class of this object.
     */
    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    public GlideOptions f(Class<?> clazz) {
        return (GlideOptions) super.f(clazz);
    }

    @Override
    public GlideOptions g(DiskCacheStrategy strategy) {
        return (GlideOptions) super.g(strategy);
    }

    @Override
    public GlideOptions h(BitmapTransformation transformation) {
        return (GlideOptions) super.h(transformation);
    }

    @Override
    public GlideOptions i(int resourceId) {
        return (GlideOptions) super.i(resourceId);
    }

    @Override
    public GlideOptions q0() {
        return (GlideOptions) super.q0();
    }

    @Override
    public GlideOptions s0() {
        return (GlideOptions) super.s0();
    }

    @Override
    public GlideOptions t0() {
        return (GlideOptions) super.t0();
    }
}
