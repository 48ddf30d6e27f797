/*
 * Looks up the video ad position in ServerConfig on every call, so a system property with the same
 * name takes precedence.
 */
package config

import net.ServerConfig

object AdConfig {
    /** 激励视频广告位，取自设置 */
    fun videoPosition(): String = ServerConfig.setting("videoPosition")
}
