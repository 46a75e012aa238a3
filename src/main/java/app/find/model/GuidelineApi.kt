package app.find.model

import io.reactivex.Observable

interface GuidelineApi {
    fun search(param: Map<String, Any>): Observable<String>

    fun listPage(start: Int, limit: Int): Observable<String>

    fun listByGroup(groupId: Int, start: Int, limit: Int): Observable<String>
}
