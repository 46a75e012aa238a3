package app.di

import app.di2.AppComponent

/**
 * AppComponent 的容器
 */
class AppComponentHolder private constructor() {

    /**
     * getAppComponent throws if called before setAppComponent, because the lateinit field has no
     * default.
     */
    private lateinit var mAppComponent: AppComponent

    /**
     * 获取 AppComponent
     * @return AppComponent
     */
    fun getAppComponent(): AppComponent = mAppComponent

    /**
     * The same component for callers that read it as a property (Java: appComponent()).
     */
    val appComponent: AppComponent
        @JvmName("appComponent") get() = mAppComponent

    fun setAppComponent(c: AppComponent) {
        mAppComponent = c
    }

    companion object {
        /**
         * AppComponent 容器的静态保存对象
         */
        var INSTANCE: AppComponentHolder? = null

        /**
         * 用于获得唯一 AppComponent 容器的方法
         * @return AppComponentHolder
         */
        @JvmStatic
        fun obtain(): AppComponentHolder {
            if (INSTANCE == null) {
                synchronized(AppComponentHolder::class.java) {
                    // Checked again under the lock so two threads that both saw null cannot each
                    // create a holder.
                    if (INSTANCE == null) {
                        INSTANCE = AppComponentHolder()
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
