/*
 * Entry points that the game script calls. Parameters arrive as a JSON string, are parsed into a
 * map and passed with the current AppActivity to EventHandler. The async path gives EventHandler a
 * CallbackFunction, which later evaluates a script on the GL thread that calls
 * window.onNativeCallback with the callback id and a ResultCall as JSON.
 */
package org.cocos2dx.javascript.bridge

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import com.hainansy.youyoutianyuan.game.model.ResultCall
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import util.JsonUtils

/**
 * 游戏脚本调用原生的入口
 */
object NativeCallCocosBridge {

    // 整数保持整数："12" 而不是 "12.0"
    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()

    /**
     * Blank or null params give null rather than an empty map; with LONG_OR_DOUBLE, {"n":12}
     * parses to 12L, not 12.0.
     */
    private fun parse(params: String?): Map<String, Any>? =
        if (params.isNullOrBlank()) null else gson.fromJson(params, object : TypeToken<Map<String, Any>>() {}.type)

    /** 异步处理，结果经 callbackId 回给脚本 */
    @JvmStatic
    fun callNative(function: String, params: String?, callbackId: String) {
        // AppActivity.current() is null once the activity is gone, and EventHandler receives that
        // null.
        EventHandler.onHandle(AppActivity.current(), function, parse(params), CallbackFunction(callbackId))
    }

    /** 立即处理，返回 JSON */
    @JvmStatic
    fun callNativeImmediately(function: String, params: String?): String =
        EventHandler.onHandleImmediately(AppActivity.current(), function, parse(params))

    class CallbackFunction(private val callbackId: String) {

        fun callSuccess() = callback(ResultCall("success"))

        fun callFail() = callback(ResultCall("fail"))

        fun callback(result: ResultCall) {
            // Example: id "7" with a success result evaluates window.onNativeCallback("7",
            // <ResultCall JSON>); the leading check skips the call when the script has not defined
            // the handler.
            val script = "window.onNativeCallback && window.onNativeCallback(\"$callbackId\", ${JsonUtils.toJson(result)})"
            // Script evaluation must run on the GL thread; with no current activity the callback
            // is dropped.
            AppActivity.current()?.runOnGLThread { Cocos2dxJavascriptJavaBridge.evalString(script) }
        }
    }
}
