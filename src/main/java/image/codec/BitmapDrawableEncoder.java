/*
 * Encodes a BitmapDrawable resource to a file by taking out its Bitmap and handing it to a Bitmap
 * encoder, which also chooses the encode strategy.
 */
package image.codec;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.image.EncodeStrategy;
import app.image.Options;
import app.image.ResourceEncoder;

import engine.Resource;

import java.io.File;

import pool.BitmapPool;

public class BitmapDrawableEncoder implements ResourceEncoder<BitmapDrawable> {
    private final BitmapPool bitmapPool;
    private final ResourceEncoder<Bitmap> bitmapEncoder;

    public BitmapDrawableEncoder(BitmapPool bitmapPool,
                                 ResourceEncoder<Bitmap> bitmapEncoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapEncoder = bitmapEncoder;
    }

    @Override
    public EncodeStrategy getEncodeStrategy(Options options) {
        return bitmapEncoder.getEncodeStrategy(options);
    }

    @Override
    public boolean encode(Resource<BitmapDrawable> resource, File file,
                          Options options) {
        // Only the drawable's Bitmap is written; it is wrapped in a new BitmapResource with the
        // pool so the Bitmap encoder receives the resource type it expects.
        return bitmapEncoder.encode(new BitmapResource(resource.get().getBitmap(), bitmapPool), file,
                options);
    }
}
