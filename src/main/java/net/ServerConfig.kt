/*
 * Loads config.properties from assets on first use and answers setting lookups, checking JVM
 * system properties first.
 */
package net

import com.hainansy.youyoutianyuan.application.App
import java.util.Properties

/**
 * 服务器与应用设置：assets/config.properties，同名的系统属性优先（运行时可指向本机）
 */
object ServerConfig {

    /**
     * The file is loaded on the first setting call, which needs App to have been created. reader()
     * decodes it as UTF-8, where Properties.load(InputStream) would use ISO-8859-1.
     */
    private val settings: Properties by lazy {
        Properties().apply { App.context().assets.open("config.properties").use { load(it.reader()) } }
    }

    fun setting(key: String): String = System.getProperty(key) ?: settings.getProperty(key, "")

    /** 接口地址，以 / 结尾 */
    fun apiHost(): String = setting("apiHost")

    /** H5 页面地址，以 / 结尾 */
    fun webHost(): String = setting("webHost")
}
