/*
 * Observer for view-history requests; a success is ignored.
 */
package cn.dorvebex.guideline.knowledge_base.ui.search

import app.network.gson.ApiObserver

class WikiVisitObserver : ApiObserver<Any>() {
    override fun onSuccess(entity: Any) {

    }
}
