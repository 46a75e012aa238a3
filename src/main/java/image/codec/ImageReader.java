/*
 * Offers one decoding interface over three image sources: a ByteBuffer, an InputStream and a
 * ParcelFileDescriptor. Each implementation decodes a Bitmap with caller-supplied BitmapFactory
 * options and reads orientation and image type through a list of ImageHeaderParser objects and an
 * ArrayPool. The buffer reader rewinds its buffer before each operation, so type, orientation and
 * pixels can be read in turn. The other two readers route every operation through Glide rewinder
 * objects instead of the raw source.
 */
package image.codec;

import static util.Preconditions.checkNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import pool.ArrayPool;

import util.ByteBufferUtil;

/**
 * A class for transparently offering a consistent api for image types that can be read from
 * {@link java.io.InputStream}s, {@link java.nio.ByteBuffer}s and {@link ParcelFileDescriptor}s.
 */
interface ImageReader {
    /**
     * options goes to BitmapFactory unchanged, so the caller decides settings such as bounds-only
     * decoding or sample size.
     */
    Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException;

    int getOrientation() throws IOException;

    ImageHeaderParser.ImageType getImageType() throws IOException;

    void close();

    /**
     * Reads from an in-memory buffer that is rewound before every operation, so the position left
     * by an earlier read does not matter.
     */
    final class ByteBufferImageReader implements ImageReader {
        private final ByteBuffer buffer;
        private final List<ImageHeaderParser> parsers;
        private final ArrayPool arrayPool;

        ByteBufferImageReader(
                ByteBuffer buffer, List<ImageHeaderParser> parsers, ArrayPool arrayPool) {
            this.buffer = buffer;
            this.parsers = parsers;
            this.arrayPool = arrayPool;
        }

        @Override
        public Bitmap decodeBitmap(BitmapFactory.Options options) {
            // No padding rectangle is requested, and the stream always starts at the buffer's
            // beginning.
            return BitmapFactory.decodeStream(openStream(), null /*outPadding*/, options);
        }

        @Override
        public int getOrientation() throws IOException {
            return com.bumptech.glide.load.ImageHeaderParserUtils.c(parsers, ByteBufferUtil.rewind(buffer), arrayPool);
        }

        @Override
        public ImageHeaderParser.ImageType getImageType() throws IOException {
            return com.bumptech.glide.load.ImageHeaderParserUtils.g(parsers, ByteBufferUtil.rewind(buffer));
        }

        /**
         * There is nothing to release, and the buffer stays usable after this call.
         */
        @Override
        public void close() {}

        private InputStream openStream() {
            // Rewinding first makes the stream start at position 0 no matter what was read before.
            return ByteBufferUtil.toStream(ByteBufferUtil.rewind(buffer));
        }
    }

    /**
     * Wraps the stream in an InputStreamRewinder built with the array pool, and every read goes
     * through that rewinder instead of the raw stream.
     */
    final class StreamImageReader implements ImageReader {
        private final ArrayPool arrayPool;
        private final com.bumptech.glide.load.data.InputStreamRewinder reader;
        private final List<ImageHeaderParser> parsers;

        StreamImageReader(
                InputStream is, List<ImageHeaderParser> parsers, ArrayPool arrayPool) {
            // checkNotNull fails at construction on a null pool or parser list instead of during a
            // later read.
            this.arrayPool = checkNotNull(arrayPool);
            this.parsers = checkNotNull(parsers);
            reader = new com.bumptech.glide.load.data.InputStreamRewinder(is, arrayPool);
        }

        @Override
        public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
            return BitmapFactory.decodeStream(reader.a(), null, options);
        }

        @Override
        public int getOrientation() throws IOException {
            return com.bumptech.glide.load.ImageHeaderParserUtils.b(parsers, reader.a(), arrayPool);
        }

        @Override
        public ImageHeaderParser.ImageType getImageType() throws IOException {
            return com.bumptech.glide.load.ImageHeaderParserUtils.f(parsers, reader.a(), arrayPool);
        }

        @Override
        public void close() {
            reader.c();
        }
    }

    /**
     * Reads through a ParcelFileDescriptorRewinder over the given descriptor; the type and
     * orientation checks pass the rewinder itself to the header utilities rather than a stream.
     */
    final class FileDescriptorImageReader implements ImageReader {
        private final ArrayPool arrayPool;
        private final com.bumptech.glide.load.data.ParcelFileDescriptorRewinder rewinder;
        private final List<ImageHeaderParser> parsers;

        FileDescriptorImageReader(
                ParcelFileDescriptor parcelFileDescriptor,
                List<ImageHeaderParser> parsers,
                ArrayPool arrayPool) {
            this.arrayPool = checkNotNull(arrayPool);
            this.parsers = checkNotNull(parsers);
            rewinder = new com.bumptech.glide.load.data.ParcelFileDescriptorRewinder(parcelFileDescriptor);
        }

        @Override
        public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
            // Decodes directly from the descriptor's FileDescriptor without copying it into an
            // InputStream.
            return BitmapFactory.decodeFileDescriptor(
                    rewinder.a().getFileDescriptor(), null /*outPadding*/, options);
        }

        @Override
        public int getOrientation() throws IOException {
            return com.bumptech.glide.load.ImageHeaderParserUtils.a(parsers, rewinder, arrayPool);
        }

        @Override
        public ImageHeaderParser.ImageType getImageType() throws IOException {
            return com.bumptech.glide.load.ImageHeaderParserUtils.e(parsers, rewinder, arrayPool);
        }

        /**
         * The descriptor is not closed by this reader.
         */
        @Override
        public void close() {
            // Do nothing.
        }
    }
}
