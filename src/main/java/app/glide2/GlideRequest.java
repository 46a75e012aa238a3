package app.glide2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import app.image.AppLog;
import app.image.Downsample;
import app.image.Option;
import app.image.codec.BitmapTransformation;

import request.GlideRequestListener;
import request.Target;

import java.io.File;

import engine.DiskCacheStrategy;

/**
 * Builder whose overrides return GlideRequest so option and model setters chain without dropping
 * to RequestBuilder. Each cast assumes the superclass returns this builder or a copy of the same
 * class.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private: instances come from GlideRequests.b, which passes its own manager as
     * requestManager.
     */
    GlideRequest(
            Glide glide,
            RequestManager requestManager,
            Class<TranscodeType> transcodeClass,
            Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequest<TranscodeType> i1(GlideRequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.i1(listener);
    }

    @Override
    public GlideRequest<TranscodeType> a(Target<?> target) {
        return (GlideRequest<TranscodeType>) super.a(target);
    }

    /**
     * The copy keeps the runtime class, so the cast to GlideRequest holds.
     */
    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequest<TranscodeType> f(Class<?> clazz) {
        return (GlideRequest<TranscodeType>) super.f(clazz);
    }

    @Override
    public GlideRequest<TranscodeType> g(DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.g(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> h(BitmapTransformation transformation) {
        return (GlideRequest<TranscodeType>) super.h(transformation);
    }

    @Override
    public GlideRequest<TranscodeType> i(int resourceId) {
        return (GlideRequest<TranscodeType>) super.i(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> y1(GlideRequestListener<TranscodeType>
                                                  requestListener) {
        return (GlideRequest<TranscodeType>) super.y1(requestListener);
    }

    @Override
    public GlideRequest<TranscodeType> z1(Bitmap model) {
        return (GlideRequest<TranscodeType>) super.z1(model);
    }

    @Override
    public GlideRequest<TranscodeType> A1(Uri model) {
        return (GlideRequest<TranscodeType>) super.A1(model);
    }

    @Override
    public GlideRequest<TranscodeType> B1(File model) {
        return (GlideRequest<TranscodeType>) super.B1(model);
    }

    @Override
    public GlideRequest<TranscodeType> C1(Integer model) {
        return (GlideRequest<TranscodeType>) super.C1(model);
    }

    @Override
    public GlideRequest<TranscodeType> D1(Object model) {
        return (GlideRequest<TranscodeType>) super.D1(model);
    }

    @Override
    public GlideRequest<TranscodeType> E1(String model) {
        return (GlideRequest<TranscodeType>) super.E1(model);
    }

    @Override
    public GlideRequest<TranscodeType> q0() {
        return (GlideRequest<TranscodeType>) super.q0();
    }

    @Override
    public GlideRequest<TranscodeType> s0() {
        return (GlideRequest<TranscodeType>) super.s0();
    }

    @Override
    public GlideRequest<TranscodeType> t0() {
        return (GlideRequest<TranscodeType>) super.t0();
    }

    /**
     * Not an override: a named wrapper over u0 that keeps the GlideRequest type for chaining.
     */
    public GlideRequest<TranscodeType> dontTransition() {
        return (GlideRequest<TranscodeType>) super.u0();
    }

    @Override
    public GlideRequest<TranscodeType> v0() {
        return (GlideRequest<TranscodeType>) super.v0();
    }

    @Override
    public GlideRequest<TranscodeType> A0(int width, int height) {
        return (GlideRequest<TranscodeType>) super.A0(width, height);
    }

    @Override
    public GlideRequest<TranscodeType> B0(int overrideSize) {
        return (GlideRequest<TranscodeType>) super.B0(overrideSize);
    }

    @Override
    public GlideRequest<TranscodeType> C0(com.bumptech.glide.h_2 priority) {
        return (GlideRequest<TranscodeType>) super.C0(priority);
    }

    /**
     * Y ties the value's type to the option's type, so a mismatched pair fails at compile time.
     */
    @Override
    public <Y> GlideRequest<TranscodeType> J0(Option<Y> option, Y value) {
        return (GlideRequest<TranscodeType>) super.J0(option, value);
    }

    @Override
    public GlideRequest<TranscodeType> N0(Downsample downsampleStrategy) {
        return (GlideRequest<TranscodeType>) super.N0(downsampleStrategy);
    }

    @Override
    public GlideRequest<TranscodeType> T0(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.T0(sizeMultiplier);
    }

    @Override
    public GlideRequest<TranscodeType> U0(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.U0(skipMemoryCache);
    }

    @Override
    public GlideRequest<TranscodeType> V0(Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.V0(theme);
    }

    @Override
    @Deprecated
    public GlideRequest<TranscodeType> K1(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.K1(sizeMultiplier);
    }

    /**
     * The thumbnail builder must produce the same TranscodeType as this request.
     */
    @Override
    public GlideRequest<TranscodeType> L1(RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequest<TranscodeType>) super.L1(thumbnailRequest);
    }

    @Override
    public GlideRequest<TranscodeType> b1(AppLog<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.b1(transformation);
    }

    /**
     * Varargs wrapper over g1. Passing AppLog<Bitmap> values creates a generic array, so call
     * sites get an unchecked warning.
     */
    public GlideRequest<TranscodeType> applyTransforms(AppLog<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.g1(transformations);
    }

    /**
     * The transition must accept TranscodeType or a supertype of it, hence the ? super bound.
     */
    @Override
    public GlideRequest<TranscodeType> M1(
            com.bumptech.glide.m_2<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.M1(transitionOptions);
    }

    @Override
    public GlideRequest<TranscodeType> h1(boolean isTransformationRequired) {
        return (GlideRequest<TranscodeType>) super.h1(isTransformationRequired);
    }
}
