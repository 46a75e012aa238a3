package app.fragment.factory

import android.os.Bundle
import androidx.fragment.app.Fragment
import cn.dorvebex.guideline.activity.GuidelineListByDiseaseFragment
import cn.dorvebex.news.activity.GuidelineBillBoardFragment

/**
 * Fragment 工厂类，用于创建 Fragment 对象。
 */
class FragmentFactory {
    companion object {
        /**
         * 根据传入的 ID 和 Bundle 创建相应的 Fragment 对象。
         *
         * @param id    Fragment 对应的 ID。
         * @param bundle 传递给 Fragment 的参数。
         * @return      创建后的 Fragment 对象。
         */
        fun createFragment(id: Int, bundle: Bundle?): Fragment? {
            // 定义一个 Fragment 变量用于存储创建后的 Fragment 对象
            var fragment: Fragment? = null

            // 定义常量表示不同类型的 Fragment ID
            val GUIDELINE_LIST_BY_DISEASE_FRAGMENT_ID = 0
            // These ids are local values, so callers pass the raw numbers 0 and 1. Renumbering
            // them changes which fragment existing callers get.
            val GUIDELINE_BILLBOARD_FRAGMENT_ID = 1

            // 根据传入的 ID 创建对应的 Fragment 对象
            when (id) {
                // Each call builds a new fragment instance. A null bundle leaves its arguments
                // null.
                GUIDELINE_LIST_BY_DISEASE_FRAGMENT_ID -> {
                    fragment = GuidelineListByDiseaseFragment()
                }
                GUIDELINE_BILLBOARD_FRAGMENT_ID -> {
                    fragment = GuidelineBillBoardFragment()
                }
                // 其它情况返回 null
                else -> return null
            }

            // 将传入的 Bundle 设置到创建后的 Fragment 中
            fragment?.arguments = bundle

            // 返回创建后的 Fragment 对象
            return fragment
        }
    }
}
