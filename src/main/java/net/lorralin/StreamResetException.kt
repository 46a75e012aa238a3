package net.lorralin

import java.io.IOException

/**
 * The stream was canceled.
 */
class StreamResetException(@JvmField val errorCode: ErrorCode) : IOException("stream was reset: $errorCode")
