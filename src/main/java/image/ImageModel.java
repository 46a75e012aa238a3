package image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An image the app draws itself rather than fetches: Glide loads it through {@link ImageLoaders},
 * which the app's Glide module registers for this type.
 */
public interface ImageModel {

    Bitmap load(Context context) throws Exception;
}
