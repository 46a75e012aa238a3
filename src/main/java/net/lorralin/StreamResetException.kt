package net.lorralin

import java.io.IOException
import okhttp3.internal.http2.ErrorCode

/**
 * The stream was canceled.
 */
class StreamResetException(@JvmField val errorCode: ErrorCode) : IOException("stream was reset: $errorCode")
