/*
 * Builds one shared AppApi: getOrCreate lazily constructs the client, whose init assembles an
 * OkHttp client with cookies, ten-second timeouts and interceptors, then binds it to ApiConfig's
 * base URL with Gson conversion and RxJava2 call adapting. clear drops the cached instance, so the
 * next getOrCreate rebuilds everything and reads the base URL again.
 */
package app.net.client

import app.net.api.AppApi
import app.net.interceptor.GzipRequestInterceptor
import app.net.interceptor.PassthroughInterceptor
import com.taltemex.comboapks.app.ApiConfig
import com.taltemex.comboapks.app.App
import com.taltemex.comboapks.utils.JsonUtils
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Creates the Retrofit REST API
 */
class ApiClient private constructor() {
    private var cookieJar: PersistentCookieJar? = null

    val api: AppApi

    /**
     * Interceptors run on each request in the order added, so GzipRequestInterceptor sees it
     * before PassthroughInterceptor.
     */
    fun createClientBuilder(enabled: Boolean): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
        builder.cookieJar(getCookieJar())
        builder.connectTimeout(10, TimeUnit.SECONDS)
        builder.readTimeout(10, TimeUnit.SECONDS)
        builder.writeTimeout(10, TimeUnit.SECONDS)
        builder.retryOnConnectionFailure(true)
        builder.addInterceptor(GzipRequestInterceptor())
        builder.addInterceptor(PassthroughInterceptor())
        return builder
    }

    /**
     * Returns the stored jar when set, otherwise a new one that caches cookies in memory and
     * persists them through SharedPreferences of the app context.
     */
    fun getCookieJar(): PersistentCookieJar {
        return this.cookieJar ?: PersistentCookieJar(
            SetCookieCache(),
            SharedPrefsCookiePersistor(App.getContext())
        )
    }

    companion object {
        private var instance: ApiClient? = null

        fun getOrCreate(): ApiClient {
            if (instance == null) {
                synchronized(ApiClient::class.java) {
                    // This second null check, inside the lock, stops a thread that waited on the
                    // lock from replacing an instance another thread just built.
                    if (instance == null) {
                        instance = ApiClient()
                    }
                }
            }
            return instance!!
        }

        fun clear() {
            instance = null
        }
    }

    init {
        val client = createClientBuilder(false).build()
        val baseUrl = ApiConfig.url

        val retrofit = Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(JsonUtils.gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build()

        api = retrofit.create<AppApi>(AppApi::class.java)
    }
}
