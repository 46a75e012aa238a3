/*
 * Declares three request calls, each emitting the raw response body as a String.
 */
package app.find.model

import io.reactivex.Observable

interface GuidelineApi {
    fun load(param: MutableMap<String, Any>): Observable<String>

    fun listPage(start: Int, limit: Int): Observable<String>

    fun listByGroup(groupId: Int, start: Int, limit: Int): Observable<String>
}
