package app.find.model

import ni.i_2

interface GuidelineApi {
    fun search(param: Map<String, Any>): i_2<String>

    fun listPage(start: Int, limit: Int): i_2<String>

    fun listByGroup(groupId: Int, start: Int, limit: Int): i_2<String>
}
