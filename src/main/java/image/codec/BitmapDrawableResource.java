/*
 * Presents a Bitmap resource as a BitmapDrawable resource. Size, recycling and initialization all
 * go to the wrapped resource, while get builds a new drawable over that resource's bitmap on every
 * call.
 */
package image.codec;

import static util.Preconditions.checkNotNull;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import engine.Initializable;
import engine.Resource;

public final class BitmapDrawableResource implements Resource<BitmapDrawable>, Initializable {
    private final Resources resources;
    private final Resource<Bitmap> resource;

    private BitmapDrawableResource(Resources resources, Resource<Bitmap> resource) {
        this.resources = checkNotNull(resources);
        this.resource = checkNotNull(resource);
    }

    public static Resource<BitmapDrawable> wrap(Resources resources, Resource<Bitmap> resource) {
        // A null input returns null instead of failing in checkNotNull, so decoders can pass a
        // failed result straight through.
        if (resource == null) {
            return null;
        }
        return new BitmapDrawableResource(resources, resource);
    }

    @Override
    public Class<BitmapDrawable> getResourceClass() {
        return BitmapDrawable.class;
    }

    @Override
    public BitmapDrawable get() {
        return new BitmapDrawable(resources, resource.get());
    }

    @Override
    public int getSize() {
        return resource.getSize();
    }

    @Override
    public void initialize() {
        // Initialization is forwarded only when the inner resource supports it; otherwise this
        // call does nothing.
        if (resource instanceof Initializable) {
            ((Initializable) resource).initialize();
        }
    }

    @Override
    public void recycle() {
        // Recycling goes to the wrapped Bitmap resource, which backs every drawable that get has
        // returned.
        resource.recycle();
    }
}
