package io

import okhttp3.Route

/**
 * A set of routes whose connection attempts failed.
 */
class FailedRouteSet {
    /**
     * Keeps insertion order; adding a route twice leaves one entry. Every access is synchronized
     * on this instance.
     */
    private val failedRoutes = LinkedHashSet<Route>()

    /** Forgets a recorded failure for `route`.  */
    @Synchronized
    fun removeFailed(route: Route) {
        failedRoutes.remove(route)
    }

    /** Records a failure connecting to `failedRoute`.  */
    @Synchronized
    fun addFailed(failedRoute: Route) {
        failedRoutes.add(failedRoute)
    }

    /** Returns true if a failure for `route` is recorded.  */
    @Synchronized
    operator fun contains(route: Route): Boolean {
        return failedRoutes.contains(route)
    }
}
