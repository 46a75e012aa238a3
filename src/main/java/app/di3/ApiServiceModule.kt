/*
 * Supplies network API interfaces to Dagger by having the injected Retrofit build an
 * implementation of each one. Every method follows the same pattern, so the returned type, not the
 * method name, decides which interface a dependent receives. No method carries a scope annotation,
 * so each injection calls create again.
 */
package app.di3

import cn.dorvebex.android.api.AdApi
import cn.dorvebex.android.api.DrugApi
import cn.dorvebex.android.api.ErrorInfoApi
import cn.dorvebex.android.api.GoldApi
import cn.dorvebex.android.api.GuideApi
import cn.dorvebex.android.api.GuidelineApi
import cn.dorvebex.android.api.MrService
import cn.dorvebex.android.api.PushSwitchApi
import cn.dorvebex.android.api.UrlApi
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class ApiServiceModule {
    @Provides
    fun provideUserApi(retrofit: Retrofit): ErrorInfoApi {
        // Retrofit.create returns a dynamic proxy whose calls are built from the interface's
        // annotated methods. It throws if the class is not an interface.
        return retrofit.create(ErrorInfoApi::class.java)
    }

    @Provides
    fun provideSearchApi(retrofit: Retrofit): DrugApi {
        return retrofit.create(DrugApi::class.java)
    }

    /**
     * Provides AdApi, the type that AdRepository field-injects.
     */
    @Provides
    fun provideCommentApi(retrofit: Retrofit): AdApi {
        return retrofit.create(AdApi::class.java)
    }

    @Provides
    fun provideCollectApi(retrofit: Retrofit): GoldApi {
        return retrofit.create(GoldApi::class.java)
    }

    @Provides
    fun provideHomeApi(retrofit: Retrofit): GuidelineApi {
        return retrofit.create(GuidelineApi::class.java)
    }

    /**
     * Fully qualified because app.api.ApiService and app.api2.ApiService share a simple name. This
     * one is the app.api variant.
     */
    @Provides
    fun provideDictApi(retrofit: Retrofit): app.api.ApiService {
        return retrofit.create(app.api.ApiService::class.java)
    }

    @Provides
    fun provideDrugApi(retrofit: Retrofit): MrService {
        return retrofit.create(MrService::class.java)
    }

    @Provides
    fun provideGuideApi(retrofit: Retrofit): PushSwitchApi {
        return retrofit.create(PushSwitchApi::class.java)
    }

    @Provides
    fun provideGuideDictApi(retrofit: Retrofit): app.api.ApiService {
        return retrofit.create(app.api.ApiService::class.java)
    }

    @Provides
    fun provideVipApi(retrofit: Retrofit): UrlApi {
        return retrofit.create(UrlApi::class.java)
    }

    @Provides
    fun provideAccountApi(retrofit: Retrofit): GuideApi {
        return retrofit.create(GuideApi::class.java)
    }

    @Provides
    fun provideHomeApi2(retrofit: Retrofit): GuidelineApi {
        return retrofit.create(GuidelineApi::class.java)
    }

    /**
     * Returns the app.api2 variant of ApiService, which is a different type from the app.api one
     * provided above.
     */
    @Provides
    fun provideDictApi2(retrofit: Retrofit): app.api2.ApiService {
        return retrofit.create(app.api2.ApiService::class.java)
    }

    @Provides
    fun provideDrugApi2(retrofit: Retrofit): MrService {
        return retrofit.create(MrService::class.java)
    }

    @Provides
    fun provideGuideDictApi2(retrofit: Retrofit): app.api2.ApiService {
        return retrofit.create(app.api2.ApiService::class.java)
    }

    @Provides
    fun provideAccountApi2(retrofit: Retrofit): GuideApi {
        return retrofit.create(GuideApi::class.java)
    }
}
