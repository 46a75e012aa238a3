package app.glide2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.r_2;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideRequests extends RequestManager {
    public GlideRequests(
            Glide glide,
            com.bumptech.glide.manager.l_2 lifecycle,
            r_2 requestTracker,
            Context context) {
        super(glide, lifecycle, requestTracker, context);
    }

    /**
     * Builds GlideRequest directly, not via super. The casts in the typed load methods below rely
     * on the superclass creating its builders through this method.
     */
    @Override
    public <ResourceType> GlideRequest<ResourceType> b(Class<ResourceType> resourceClass) {
        return new GlideRequest<>(a, /*requestManager=*/ this, resourceClass, b);
    }

    @Override
    public GlideRequest<Bitmap> c() {
        return (GlideRequest<Bitmap>) super.c();
    }

    @Override
    public GlideRequest<Drawable> d() {
        return (GlideRequest<Drawable>) super.d();
    }

    @Override
    public GlideRequest<Drawable> j(Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.j(bitmap);
    }

    @Override
    public GlideRequest<Drawable> k(Uri uri) {
        return (GlideRequest<Drawable>) super.k(uri);
    }

    public GlideRequest<Drawable> loadFile(File file) {
        return (GlideRequest<Drawable>) super.l(file);
    }

    @Override
    public GlideRequest<Drawable> m(Integer resourceId) {
        return (GlideRequest<Drawable>) super.m(resourceId);
    }

    @Override
    public GlideRequest<Drawable> n(Object model) {
        return (GlideRequest<Drawable>) super.n(model);
    }

    @Override
    public GlideRequest<Drawable> o(String string) {
        return (GlideRequest<Drawable>) super.o(string);
    }

    @Override
    public synchronized GlideRequests t(RequestOptions options) {
        return (GlideRequests) super.t(options);
    }

    // Options are always stored as GlideOptions
    @Override
    protected void u(RequestOptions toSet) {
        if (toSet instanceof GlideOptions) {
            super.u(toSet);
        } else {
            super.u(new GlideOptions().a(toSet));
        }
    }

    /**
     * Named wrapper over a(options), returned as GlideRequests for chaining. It synchronizes on
     * this manager like t.
     */
    public synchronized GlideRequests applyRequestOptions(RequestOptions options) {
        return (GlideRequests) super.a(options);
    }
}
