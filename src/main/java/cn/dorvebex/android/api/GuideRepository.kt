/*
 * Both fetch paths go through MrService; fetchNewsStatistics uses textService, the others use
 * service. fetchGuideTaskV2 reads the token from AppApplication itself, while getTaskList takes
 * the token from its caller.
 */
package cn.dorvebex.android.api

import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.mr.model.GuideTaskV2Bean
import cn.dorvebex.mr.model.GuidelineTask
import cn.dorvebex.network.Results
import io.reactivex.Observable
import javax.inject.Inject

/**
 * 任务中心与病例资讯的数据来源：textService 把回答原样交出（scalars），service 读成 bean（Gson）
 */
class GuideRepository @Inject constructor(private val textService: MrService, private val service: MrService) {

    /**
     * 当前用户在 type 页面的任务
     */
    fun fetchGuideTaskV2(type: String): Observable<GuideTaskV2Bean> =
        service.fetchGuideTaskV2(type, AppApplication.getCurrentUserToken())

    fun getTaskList(token: String): Observable<Results<List<GuidelineTask>>> = service.getTaskList(token)

    fun fetchNewsStatistics(userId: String): Observable<String> = textService.fetchNewsStatistics(userId)
}
