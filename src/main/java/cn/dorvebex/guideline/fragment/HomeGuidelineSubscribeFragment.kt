package cn.dorvebex.guideline.fragment

import repository.GuidelineRepository
import cn.dorvebex.android.api.GuideRepository
import cn.dorvebex.android.common.base.BaseFragment

/**
 * 首页订阅指南 tab，依赖由 HomeGuidelineSubscribeFragmentInjector 注入
 */
class HomeGuidelineSubscribeFragment : BaseFragment() {
    lateinit var guidelineRepo: GuidelineRepository
    lateinit var cacheRepo: GuidelineRepository
    lateinit var api: GuideRepository
}
