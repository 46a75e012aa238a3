package medcase

import app.api.ApiService
import io.reactivex.Observable
import javax.inject.Inject

/**
 * 病例库: cases related to the given concept ids (concept_ids, case_type, page, page_size).
 */
class MedCaseRepository @Inject constructor(private val service: ApiService) {
    fun fetchMedCases(sign: String, nonce: String, timestamp: String, param: Map<String, Any>): Observable<String> {
        return service.getMedCases(sign, nonce, timestamp, param)
    }
}
