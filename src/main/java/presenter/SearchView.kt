package presenter

import cn.dorvebex.drug.bean.Drug

interface SearchView {
    fun showResults(list: List<Drug>)
    fun appendResults(list: List<Drug>)
    fun noMoreData()
    fun showEmpty()
    fun hideProgress()
    fun showMessage(msg: String)
}
