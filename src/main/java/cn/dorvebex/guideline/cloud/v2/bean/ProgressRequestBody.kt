/*
 * Streams a file into an OkHttp request in 8 KB chunks, reporting the cumulative upload percentage
 * after each chunk.
 */
package cn.dorvebex.guideline.cloud.v2.bean

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink
import okio.buffer
import okio.source

import java.io.File
import java.io.FileInputStream

/**
 * 自定义RequestBody，支持上传进度回调
 */
class ProgressRequestBody(
    private val file: File,
    private val contentType: MediaType?,
    private val progressListener: ((Int) -> Unit)?
) : RequestBody() {

    override fun contentLength(): Long {
        return file.length()
    }

    override fun contentType(): MediaType? {
        return contentType
    }

    override fun writeTo(sink: BufferedSink) {
        val source = FileInputStream(file).source().buffer()
        val total = contentLength()
        var uploaded = 0L
        val buffer = ByteArray(8192)
        var read: Int

        // use closes the file stream even when writing to the sink throws.
        source.use {
            while (source.read(buffer).also { read = it } != -1) {
                sink.write(buffer, 0, read)
                uploaded += read
                // An empty file has a total of zero, so skipping this avoids division by zero and
                // reports nothing.
                if (total > 0) {
                    // Multiplying in Long before dividing avoids overflow; 16384 of 65536 bytes
                    // gives 25.
                    val progress: Int = ((uploaded * 100) / total).toInt()
                    progressListener?.invoke(progress)
                }
            }
        }
    }
}
