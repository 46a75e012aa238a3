package app.contract2

import java.util.ArrayList
import java.util.HashMap

/**
 * Contract for the drug detail screen. The String getters may return null, and the callers pass those
 * values on unchanged.
 */
interface DrugDetailView {
    fun getTradeName(): String?
    fun getName(): String?
    fun getGeneralName(): String?
    fun getCorporationName(): String?
    fun getSpecList(): ArrayList<HashMap<String, String>>
    fun getToken(): String?
    fun getTags(): ArrayList<String>
    fun getShareUrl(): String?
    fun getDetailId(): String?
    fun requestDetail(detailId: String, translate: Boolean)
    fun saveFavorite(
        token: String,
        detailId: String?,
        tradeName: String,
        generalName: String,
        corporationName: String
    )
}
