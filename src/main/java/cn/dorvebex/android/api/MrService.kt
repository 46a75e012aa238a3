package cn.dorvebex.android.api

import cn.dorvebex.mr.model.GuideTaskV2Bean
import cn.dorvebex.mr.model.GuidelineTask
import cn.dorvebex.network.Results
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 任务中心与病例资讯的接口
 */
interface MrService {

    /**
     * 任务中心 V2 的任务列表，type 为任务所在页面（guide_task、guide_vip、guide_info）
     */
    @GET("guideline/task/v2/get_task_list.php")
    fun fetchGuideTaskV2(@Query("type") type: String, @Query("token") token: String): Observable<GuideTaskV2Bean>

    /**
     * 麦粒任务列表
     */
    @GET("mr/task/get_task_list.php")
    fun getTaskList(@Query("token") token: String): Observable<Results<List<GuidelineTask>>>

    /**
     * 首页病例资讯推荐（原始 JSON）
     */
    @GET("mr/news/get_news_statistics.php")
    fun fetchNewsStatistics(@Query("user_id") userId: String): Observable<String>
}
