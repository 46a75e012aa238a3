/*
 * Decodes an InputStream into a Bitmap by reading it into a ByteBuffer and passing an ImageDecoder
 * source for that buffer to an ImageDecoderBitmapDecoder.
 */
package image.codec;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import app.image.Options;
import app.image.ResourceDecoder;

import engine.Resource;

import java.io.IOException;
import java.io.InputStream;

import util.ByteBufferUtil;

public final class StreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
    private final ImageDecoderBitmapDecoder imageDecoder = new ImageDecoderBitmapDecoder();

    @Override
    public Resource<Bitmap> decode(InputStream source, int width, int height, Options options)
            throws IOException {
        // The whole stream is read into memory before decoding, because the source is created from
        // a ByteBuffer.
        ImageDecoder.Source imageDecoderSource = ImageDecoder.createSource(ByteBufferUtil.fromStream(source));
        return imageDecoder.decode(imageDecoderSource, width, height, options);
    }

    @Override
    public boolean handles(InputStream source, Options options) throws IOException {
        // Accepts every stream, so any format check is left to the decode call.
        return true;
    }
}
