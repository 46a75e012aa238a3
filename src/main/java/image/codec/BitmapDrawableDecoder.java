/*
 * Decodes data into a BitmapDrawable by handing it to a Bitmap decoder and wrapping the result
 * with the given Resources. Both the handles check and the decode itself go to the inner decoder,
 * so this class only adds the drawable layer on top.
 */
package image.codec;

import static util.Preconditions.checkNotNull;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.image.Options;
import app.image.ResourceDecoder;

import engine.Resource;

import java.io.IOException;

public class BitmapDrawableDecoder<DataType> implements ResourceDecoder<DataType, BitmapDrawable> {
    private final Resources resources;
    private final ResourceDecoder<DataType, Bitmap> bitmapDecoder;

    public BitmapDrawableDecoder(
            Resources resources, ResourceDecoder<DataType, Bitmap> bitmapDecoder) {
        this.resources = checkNotNull(resources);
        this.bitmapDecoder = checkNotNull(bitmapDecoder);
    }

    @Override
    public Resource<BitmapDrawable> decode(DataType data, int width, int height,
                                           Options options) throws IOException {
        // If the inner decoder returns null, wrap also returns null, so a failed decode passes
        // through as null.
        Resource<Bitmap> bitmapResource = bitmapDecoder.decode(data, width, height, options);
        return BitmapDrawableResource.wrap(resources, bitmapResource);
    }

    @Override
    public boolean handles(DataType source, Options options) throws IOException {
        return bitmapDecoder.handles(source, options);
    }
}
