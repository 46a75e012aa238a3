/*
 * Streams a response body into a file while reporting download progress.
 */
package http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import model.Progress;
import okhttp3.ResponseBody;

/** A callback that saves the response body as the file fileName in destDir, telling its progress. */
public abstract class FileCallback extends BaseCallback<File> {

    /**
     * One handler on the main looper carries every progress update off the network thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String destDir;
    private final String fileName;

    public FileCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = new File(destDir);
        // The directory is created when missing, so a nested destDir needs no setup beforehand.
        dir.mkdirs();
        File file = new File(dir, fileName);
        ResponseBody body = response.body();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // OkHttp reports -1 when the length is unknown, and that value is then passed on as
            // totalSize.
            long total = body.contentLength();
            long current = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                // A new Progress is made for each chunk because the posted lambda reads it later
                // on the main thread; reusing one object would let later chunks overwrite values
                // before they are shown.
                Progress progress = new Progress();
                progress.currentSize = current;
                progress.totalSize = total;
                // One update per read: a 20000-byte body read in full 8192-byte chunks posts 8192,
                // 16384 and 20000.
                MAIN.post(() -> downloadProgress(progress));
            }
        } finally {
            // The streams are closed by try-with-resources; the response is closed here as well,
            // even when writing fails.
            response.close();
        }
        return file;
    }
}
