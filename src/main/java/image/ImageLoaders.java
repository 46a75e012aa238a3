/*
 * Glide loading for ImageModel: Factory builds a Loader holding the app context; the Loader wraps
 * each model in a Fetcher, which calls model.load synchronously and reports the bitmap or the
 * exception.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

/** Glide's loader for {@link ImageModel}: the model draws its bitmap with the app's context, on Glide's worker thread. */
public final class ImageLoaders {

    /**
     * Only holds the nested classes, so it is never instantiated.
     */
    private ImageLoaders() {
    }

    public static final class Factory implements ModelLoaderFactory<ImageModel, Bitmap> {
        private final Context context;

        public Factory(Context context) {
            // Keeping the application context means a loader that lives as long as Glide does not
            // hold on to an Activity.
            this.context = context.getApplicationContext();
        }

        @Override
        public ModelLoader<ImageModel, Bitmap> build(MultiModelLoaderFactory multiFactory) {
            return new Loader(context);
        }

        @Override
        public void teardown() {
        }
    }

    static final class Loader implements ModelLoader<ImageModel, Bitmap> {
        private final Context context;

        Loader(Context context) {
            this.context = context;
        }

        @Override
        public LoadData<Bitmap> buildLoadData(ImageModel model, int width, int height, Options options) {
            // The model itself is the cache key, so models that are equal by equals and hashCode
            // share cached bitmaps.
            return new LoadData<>(new ObjectKey(model), new Fetcher(context, model));
        }

        @Override
        public boolean handles(ImageModel model) {
            // Every ImageModel is accepted; none is passed to another loader.
            return true;
        }
    }

    static final class Fetcher implements DataFetcher<Bitmap> {
        private final Context context;
        private final ImageModel model;

        Fetcher(Context context, ImageModel model) {
            this.context = context;
            this.model = model;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super Bitmap> callback) {
            try {
                // Runs on the thread Glide calls from, and any exception from load becomes a
                // failed load.
                callback.onDataReady(model.load(context));
            } catch (Exception e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
        }

        /**
         * Nothing to stop: a load that has started runs until model.load returns.
         */
        @Override
        public void cancel() {
        }

        @Override
        public Class<Bitmap> getDataClass() {
            return Bitmap.class;
        }

        @Override
        public DataSource getDataSource() {
            // The bitmap is reported as local data rather than remote.
            return DataSource.LOCAL;
        }
    }
}
