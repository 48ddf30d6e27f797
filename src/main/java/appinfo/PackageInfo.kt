/*
 * Reads the numeric appId and pkgId from ServerConfig on each call; toInt throws
 * NumberFormatException when a setting is not an integer.
 */
package appinfo

import net.ServerConfig

/**
 * 产品编号，取自设置
 */
class PackageInfo private constructor() {

    fun getAppId(): Int = ServerConfig.setting("appId").toInt()

    fun getPkgId(): Int = ServerConfig.setting("pkgId").toInt()

    companion object {
        private val instance = PackageInfo()

        fun getInstance() = instance
    }
}
