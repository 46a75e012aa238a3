/*
 * Wires the HTTP stack for Dagger. Interceptors and factories are provided one by one, combined
 * into a single OkHttpClient, and then into Retrofit instances that share a base URL. The base URL
 * string, AuthorizationInterceptor and CommonParamsInterceptor are taken as parameters, so the
 * graph must supply them.
 */
package app.di3

import app.interceptor.AuthorizationInterceptor
import app.interceptor.CommonParamsInterceptor
import app.interceptor.HostHeaderInterceptor
import app.interceptor.RequestHeaderInterceptor
import app.network.gson.GsonConverterFactory
import app.network.gson.TimeoutHelper
import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

@Suppress("unused")
@Module
class NetworkModule {
    @Provides
    fun provideRxCallAdapterFactory(): CallAdapter.Factory {
        // Lets service methods declare RxJava 2 return types such as Observable.
        return RxJava2CallAdapterFactory.create()
    }

    @Provides
    fun provideCommonInterceptor(): HostHeaderInterceptor {
        return HostHeaderInterceptor()
    }

    @Provides
    fun provideConverterFactory(): Converter.Factory {
        return GsonConverterFactory.create()
    }

    @Provides
    fun provideCookieInterceptor(): RequestHeaderInterceptor {
        return RequestHeaderInterceptor()
    }

    @Provides
    fun provideLoggingInterceptor(): HttpLoggingInterceptor {
        val loggingInterceptor = HttpLoggingInterceptor()
        // Level NONE keeps the interceptor in the chain but logs nothing; raising the level here
        // enables logging for every request.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        return loggingInterceptor
    }

    @Provides
    fun provideOkHttpClient(
        securityInterceptor: AuthorizationInterceptor,
        loggingInterceptor: HttpLoggingInterceptor,
        hostHeaderInterceptor: HostHeaderInterceptor,
        cookieInterceptor: RequestHeaderInterceptor,
        parameterInterceptor: CommonParamsInterceptor
    ): OkHttpClient {
        // Application interceptors see the outgoing request in the order they are added. Logging
        // therefore sees it before the host, header, common-parameter and authorization
        // interceptors change it.
        return OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .addInterceptor(hostHeaderInterceptor)
            .addInterceptor(cookieInterceptor)
            .addInterceptor(parameterInterceptor)
            .addInterceptor(securityInterceptor)
            .connectTimeout(40, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)
            .addNetworkInterceptor(TimeoutHelper())
            .build()
    }

    @Provides
    fun provideRetrofit(
        okHttpClient: OkHttpClient,
        converterFactory: Converter.Factory,
        callAdapterFactory: CallAdapter.Factory,
        baseUrl: String
    ): Retrofit {
        val retrofit = Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(converterFactory)
            .addCallAdapterFactory(callAdapterFactory)
            .baseUrl(baseUrl)
            .build()
        return retrofit

    }

    @Provides
    fun provideScalarConverterFactory(): Converter.Factory {
        // The scalars converter maps plain string and primitive bodies, unlike the Gson factory
        // above.
        return ScalarsConverterFactory.create()
    }

    @Provides
    fun provideSecondRetrofit(
        okHttpClient: OkHttpClient,
        converterFactory: Converter.Factory,
        callAdapterFactory: CallAdapter.Factory,
        baseUrl: String
    ): Retrofit {
        // Built from the same four inputs as provideRetrofit, so both methods produce instances
        // configured the same way.
        val retrofit = Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(converterFactory)
            .addCallAdapterFactory(callAdapterFactory)
            .baseUrl(baseUrl)
            .build()
        return retrofit

    }

    companion object
}
