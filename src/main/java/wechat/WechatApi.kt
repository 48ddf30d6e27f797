/*
 * Holds one shared IWXAPI that is built on the first getApi call: the app id is read from the
 * "wechatAppId" server setting, the API is registered with that id, and the instance is cached for
 * later calls.
 */
package wechat

import com.hainansy.youyoutianyuan.application.App
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import net.ServerConfig

/**
 * 微信开放平台接口，appId 取自设置
 */
class WechatApi private constructor() {

    private var api: IWXAPI? = null

    fun getApi(): IWXAPI = api ?: ServerConfig.setting("wechatAppId").let { appId ->
        WXAPIFactory.createWXAPI(App.context(), appId, true).apply { registerApp(appId) }.also { api = it }
    }

    companion object {
        private val instance = WechatApi()

        fun getInstance() = instance
    }
}
