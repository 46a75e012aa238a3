/*
 * Declares the knowledge base endpoints as Retrofit calls. Reads take query parameters, and writes
 * are form-encoded POST requests.
 */
package app.api2

import cn.dorvebex.guideline.knowledge_base.bean.Catalog
import cn.dorvebex.guideline.knowledge_base.bean.KnowledgeCollect
import cn.dorvebex.guideline.knowledge_base.bean.KnowledgeHotEntry
import cn.dorvebex.guideline.knowledge_base.bean.KnowledgeResult
import cn.dorvebex.guideline.knowledge_base.bean.SearchKnowledge
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 知识库 (wiki/…): the knowledge base service behind KnowledgeRepository. The JSON calls are read
 * through the Gson Retrofit, the text calls through the scalars one.
 */
interface ApiService {
    /**
     * The catalog entries of one wiki id.
     */
    @GET("wiki/catalog.php")
    fun getCatalog(@Query("wiki_id") wikiId: Int): Observable<KnowledgeResult<List<Catalog>>>

    /**
     * The user's collected entries, paged by page and page_size for the given app_name.
     */
    @GET("wiki/collect_list.php")
    fun getCollect(
        @Query("userid") userId: String,
        @Query("app_name") appName: String,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Observable<KnowledgeResult<List<KnowledgeCollect>>>

    /**
     * Adds a collect for a user and wiki id. The result carries no typed payload, so callers check
     * only its status.
     */
    @FormUrlEncoded
    @POST("wiki/add_collect.php")
    fun addCollect(
        @Field("userid") userId: String,
        @Field("wiki_id") wikiId: Int,
        @Field("app_name") appName: String
    ): Observable<KnowledgeResult<Any?>>

    /**
     * Removes the collect that addCollect created, identified by the same three fields.
     */
    @FormUrlEncoded
    @POST("wiki/cancel_collect.php")
    fun cancelCollect(
        @Field("userid") userId: String,
        @Field("wiki_id") wikiId: Int,
        @Field("app_name") appName: String
    ): Observable<KnowledgeResult<Any?>>

    /**
     * Search results for a keyword.
     */
    @GET("wiki/search.php")
    fun searchKnowledge(@Query("keyword") keyword: String): Observable<KnowledgeResult<List<SearchKnowledge>>>

    /**
     * The hot entries of one branch id.
     */
    @GET("wiki/hot_entry.php")
    fun getHotEntries(@Query("branch_id") branchId: Int): Observable<KnowledgeResult<List<KnowledgeHotEntry>>>

    /**
     * The author content of one detail, returned as raw text for the caller to parse.
     */
    @GET("wiki/author.php")
    fun getAuthor(
        @Query("userid") userId: String,
        @Query("wiki_id") wikiId: Int,
        @Query("wiki_detail_id") detailId: Int,
        @Query("name") name: String
    ): Observable<String>

    /**
     * The detail content of one entry, identified by wiki id, detail id and detail name, returned
     * as raw text.
     */
    @GET("wiki/detail_content.php")
    fun getWikiDetail(
        @Query("userid") userId: String,
        @Query("wiki_id") wikiId: Int,
        @Query("wiki_detail_id") detailId: Int,
        @Query("wiki_detail_name") detailName: String
    ): Observable<String>

    /**
     * Sends the rate as a string together with the app name and version. The reply is raw text.
     */
    @FormUrlEncoded
    @POST("wiki/evaluate.php")
    fun evaluateDetail(
        @Field("wiki_id") wikiId: Int,
        @Field("wiki_detail_id") detailId: Int,
        @Field("userid") userId: String,
        @Field("rate") rate: String,
        @Field("app_name") appName: String,
        @Field("app_version") appVersion: String
    ): Observable<String>

    /**
     * Sends correction text along with the device model and app version. The reply is raw text.
     */
    @FormUrlEncoded
    @POST("wiki/correction.php")
    fun submitCorrection(
        @Field("wiki_id") wikiId: Int,
        @Field("wiki_detail_id") detailId: Int,
        @Field("userid") userId: String,
        @Field("content") content: String,
        @Field("app_name") appName: String,
        @Field("model") model: String,
        @Field("app_version") appVersion: String
    ): Observable<String>
}
