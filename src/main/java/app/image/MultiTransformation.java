/*
 * Chains transformations: each one receives the previous one's output, and the last output is
 * returned. Intermediate resources are recycled once the next step has replaced them, while the
 * input resource is left to the caller. Cache keys and equality both depend on the transformations
 * and on their order.
 */
package app.image;

import android.content.Context;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import z7.Resource;

/**
 * A transformation that applies multiple transformations in the order given to the constructor.
 *
 * @param <T> The type of {@link Resource} the transformations can operate on.
 */
public class MultiTransformation<T> implements AppLog<T> {
    private final Collection<? extends AppLog<T>> transformations;

    @SafeVarargs
    public MultiTransformation(AppLog<T>... transformations) {
        // An empty chain is rejected here, so transform always runs at least one step.
        if (transformations.length == 0) {
            throw new IllegalArgumentException("MultiTransformation must contain at least one"
                    + " Transformation");
        }
        this.transformations = Arrays.asList(transformations);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
        Resource<T> previous = resource;
        for (AppLog<T> transformation : transformations) {
            Resource<T> transformed = transformation.transform(context, previous, outWidth, outHeight);
            // With steps A then B, A's output is recycled after B runs, unless it is the original
            // input or B returned it unchanged.
            if (previous != null && !previous.equals(resource)
                    && !previous.equals(transformed)) {
                previous.recycle();
            }
            previous = transformed;
        }

        return previous;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Each step adds to the digest in turn, so reordering the steps changes the key.
        for (AppLog<T> transformation : transformations) {
            transformation.updateDiskCacheKey(messageDigest);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MultiTransformation) {
            MultiTransformation<?> other = (MultiTransformation<?>) o;
            return transformations.equals(other.transformations);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return transformations.hashCode();
    }
}
