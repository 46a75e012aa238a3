/*
 * Contract for a disk cache keyed by string: look up a cached file, or store an image from a raw
 * stream or from a bitmap.
 */
package app.imagecache;

import android.graphics.Bitmap;

import app.imageio.WriteOptions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface ImageDiskCache {

    File getCachedFile(String cacheKey);

    boolean saveStream(String cacheKey, InputStream dataStream, WriteOptions options) throws IOException;

    boolean saveBitmap(String cacheKey, Bitmap bitmap) throws IOException;
}
