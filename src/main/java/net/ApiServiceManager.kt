/*
 * Holds one Retrofit with Gson conversion and RxJava 2 call adapters, and creates service
 * interfaces from it. instance compares the current apiHost with the cached base URL and rebuilds
 * the Retrofit on any change. Services created earlier keep the old host.
 */
package net

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 接口服务管理：一个 Retrofit，按 ServerConfig.apiHost() 建立
 */
class ApiServiceManager private constructor(host: String) {

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(host)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    fun <T> create(clazz: Class<T>): T = retrofit.create(clazz)

    companion object {
        private var manager: ApiServiceManager? = null

        /** 设置中的地址改变时重建 */
        @Synchronized
        fun instance(): ApiServiceManager {
            val host = ServerConfig.apiHost()
            // Compares string forms, e.g. changing the apiHost system property at runtime makes
            // the next call build a new Retrofit. Retrofit.Builder.baseUrl throws
            // IllegalArgumentException unless the URL ends with "/".
            if (manager?.retrofit?.baseUrl()?.toString() != host) manager = ApiServiceManager(host)
            return manager!!
        }
    }
}
