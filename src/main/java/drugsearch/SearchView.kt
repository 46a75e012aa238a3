/*
 * Callbacks for a paged search: replace or append rows, mark the end or an empty result, stop
 * refreshing, show errors.
 */
package drugsearch

import cn.dorvebex.drug.bean.Drug

interface SearchView {
    fun onFirstPageLoaded(list: List<Drug>)
    fun onMorePageLoaded(list: List<Drug>)
    fun onNoMore()
    fun stopRefresh()
    fun showEmpty()
    fun onError(msg: String)
}
