/*
 * Collects the connection failures of one route attempt. The first IOException is the cause and
 * gains each later one as suppressed; for failures A, B, C, A holds B and C, and last is C.
 */
package io

import java.io.IOException

class RouteException(firstConnectException: IOException) : RuntimeException(
    firstConnectException
) {
    private val firstConnectException: IOException
    private var lastConnectException: IOException
    fun addConnectException(e: IOException) {
        firstConnectException.addSuppressed(e)
        lastConnectException = e
    }

    fun getFirstConnectException(): IOException {
        return firstConnectException
    }

    fun getLastConnectException(): IOException {
        return lastConnectException
    }

    init {
        this.firstConnectException = firstConnectException
        lastConnectException = firstConnectException
    }
}
