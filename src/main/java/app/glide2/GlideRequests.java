/*
 * Extends Glide's RequestManager so every request it starts is a GlideRequest. The as method is
 * where builders are made. The base asBitmap and asDrawable go through as, and load goes through
 * asDrawable, which is why the casts in those overrides hold. Default options are kept as
 * GlideOptions by converting any other RequestOptions when they are stored.
 */
package app.glide2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideRequests extends RequestManager {
    public GlideRequests(
            Glide glide,
            Lifecycle lifecycle,
            RequestManagerTreeNode requestTracker,
            Context context) {
        super(glide, lifecycle, requestTracker, context);
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        // Builds the builder directly and passes this manager as its owner, so requests follow
        // this manager's lifecycle.
        return new GlideRequest<>(glide, /*requestManager=*/ this, resourceClass, context);
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequest<Drawable> load(Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @Override
    public GlideRequest<Drawable> load(Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    /**
     * Same as the base load(File), under a distinct name; the result is a Drawable request.
     */
    public GlideRequest<Drawable> loadFile(File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @Override
    public GlideRequest<Drawable> load(Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @Override
    public GlideRequest<Drawable> load(Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @Override
    public GlideRequest<Drawable> load(String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(RequestOptions options) {
        // Merges options into this manager's defaults, which later requests from it start from.
        return (GlideRequests) super.applyDefaultRequestOptions(options);
    }

    // Options are always stored as GlideOptions
    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            // Copies foreign options into a new GlideOptions with apply, so stored defaults always
            // have the subclass type.
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }

    public synchronized GlideRequests applyRequestOptions(RequestOptions options) {
        // Identical to applyDefaultRequestOptions; it merges into the defaults and does not
        // replace them.
        return (GlideRequests) super.applyDefaultRequestOptions(options);
    }
}
