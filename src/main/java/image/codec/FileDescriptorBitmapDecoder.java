package image.codec;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import app.image.Options;
import app.image.ResourceDecoder;

import engine.Resource;

import java.io.IOException;

/** An adapter for {@link ResourceDecoder} that converts a file descriptor into a Bitmap. */
public final class FileDescriptorBitmapDecoder
        implements ResourceDecoder<ParcelFileDescriptor, Bitmap> {
    private final Downsampler downsampler;

    public FileDescriptorBitmapDecoder(Downsampler downsampler) {
        this.downsampler = downsampler;
    }

    /** @see Downsampler#handles(ParcelFileDescriptor) */
    @Override
    public boolean handles(ParcelFileDescriptor source, Options options) {
        // Both checks must pass: the device size limit first, then the downsampler's own check.
        return canDecodeDescriptor(source) && downsampler.handles(source);
    }

    /**
     * On Huawei and Honor devices, descriptors larger than 512 MB are not handled by this decoder.
     */
    private boolean canDecodeDescriptor(ParcelFileDescriptor parcelFileDescriptor) {
        // The manufacturer match ignores case; all other devices have no size limit here.
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER)) {
            // 536870912 bytes is 512 × 1024 × 1024; a descriptor of exactly that size is still
            // accepted.
            return parcelFileDescriptor.getStatSize() <= 536870912L;
        }

        return true;
    }

    @Override
    public Resource<Bitmap> decode(ParcelFileDescriptor source, int width, int height, Options options)
            throws IOException {
        return downsampler.decode(source, width, height, options);
    }
}
