/*
 * Base for the service objects: createService gets Retrofit interface implementations from the
 * shared ApiServiceManager, and the UrlBuilder companion joins ServerConfig hosts to request
 * paths.
 */
package app.api

import net.ApiServiceManager
import net.ServerConfig

/**
 * 接口工厂
 */
open class ApiFactory {

    fun <T> createService(clazz: Class<T>): T {
        return ApiServiceManager.instance()
                .create(clazz)
    }

    val urlBuilder get() = UrlBuilder

    /**
     * 地址生成器
     */
    companion object UrlBuilder {

        fun buildApiUrl(path: String): String = ServerConfig.apiHost() + path

        fun buildWebUrl(path: String): String {
            return ServerConfig.webHost() + path
        }

        /**
         * build and buildSignUrl return exactly what buildApiUrl returns for the same path.
         */
        fun build(path: String): String = buildApiUrl(path)

        fun buildSignUrl(path: String): String = buildApiUrl(path)


    }

}
