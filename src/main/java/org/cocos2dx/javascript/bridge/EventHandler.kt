/*
 * Routes named commands from the Cocos game's JavaScript bridge to native actions in the hosting
 * AppActivity. onHandle posts each command to the UI thread, where onHandleInner uses a when on
 * the name to open fragments or browser pages, show video, insert and static ads, report stats or
 * change session state, answering through the optional CallbackFunction. onHandleImmediately
 * instead returns a JSON string synchronously for a few data queries. Navigation names share a
 * fast-click guard, and several branches check ReviewState first, using a WebFragment or an
 * immediate result in place of the browser page or the video ad. The object keeps no state of its
 * own.
 */
package org.cocos2dx.javascript.bridge

import android.os.Bundle
import com.dreamlin.common.ClickUtils
import com.dreamlin.extension.view.dpToPx
import com.hainansy.youyoutianyuan.application.App
import com.hainansy.youyoutianyuan.game.fragment.AboutFragment
import com.hainansy.youyoutianyuan.game.fragment.FragmentInviteMoney2
import com.hainansy.youyoutianyuan.game.fragment.FragmentUnregistered
import com.hainansy.youyoutianyuan.game.fragment.HomeProfile
import com.hainansy.youyoutianyuan.game.fragment.active.FragmentActive
import com.hainansy.youyoutianyuan.game.fragment.active.FragmentSign
import com.hainansy.youyoutianyuan.game.fragment.active.OverlayYesterdayData
import com.hainansy.youyoutianyuan.game.fragment.web.WebFragment
import com.hainansy.youyoutianyuan.game.model.ResultCall
import com.hainansy.youyoutianyuan.remote.model.VmResultString
import com.hainansy.youyoutianyuan.support_tech.browser.BrowserManor
import com.hainansy.youyoutianyuan.support_tech.browser.BrowserNoActionBar
import com.hainansy.youyoutianyuan.support_tech.browser.BrowserNoBarLeadApp
import stats.ClickStats
import adreport.AdStats
import video.VideoAd
import app.api.AdService
import app.api.TaskService
import app.base.BaseObserver
import error.ApiError
import callback.Callback
import config.AdConfig
import listener.VideoListener
import share.ShareHelper
import share.ShareLinkHelper
import share.ReviewState
import device.DeviceInfo
import share.TokenHelper
import sign.RequestSigner
import util.ClipboardUtils
import util.JsonUtils
import util.ToastUtils
import risk.BlackBox
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.javascript.bridge.NativeCallCocosBridge.CallbackFunction
import kotlin.random.Random

/**
 * 处理事件
 */
object EventHandler {

    /**
     * Entry point for asynchronous commands; when app is null nothing runs and no callback is
     * made, because there is no activity to run on or open pages into.
     */
    fun onHandle(
            app: AppActivity? = null,
            function: String,
            params: Map<String, Any>?,
            callback: CallbackFunction?
    ) {
        if (app != null) {
            // Opening fragments, showing ads and toasts all touch views, so the work is posted to
            // the main thread; onHandle returns before the command runs, and results reach the
            // game only through callback.
            app.runOnUiThread { onHandleInner(app, function, params, callback) }
        }
    }

    /** 立即处理 */
    fun onHandleImmediately(
            app: AppActivity? = null,
            function: String,
            params: Map<String, Any>?
    ): String {
        // The result goes straight back to the caller, and any other name yields an empty string.
        // For getSign, "value" is parsed to Int with 0 when absent and "reward" is stringified
        // with "0" when absent, so params {value: "5", reward: 2} lead to sign(5, "2").
        // listDeviceInfo collects a new DeviceInfo on every call and serialises its data.
        return when (function) {
            "getBlackBox" -> "{\"blackBox\":\"${BlackBox.get(App.instance())}\"}"
            "getSign" -> "{\"sign\":\"${RequestSigner.sign(params
                    ?.get("value")
                    ?.toString()
                    ?.toInt() ?: 0, (params?.get("reward") ?: 0).toString())}\"}"
            "listDeviceInfo" -> JsonUtils.toJson(DeviceInfo().also { it.collect() }.data())
            else -> ""
        }
    }

    /**
     * Dispatches on the exact function name; names with no branch fall into the final else and do
     * nothing, with no callback.
     */
    private fun onHandleInner(
            app: AppActivity,
            function: String,
            params: Map<String, Any>?,
            callback: CallbackFunction?
    ) {
        // 点击防护
        if (function.startsWith("navigate") && ClickUtils.isFastClick()) {
            // Any name starting with "navigate" is dropped when ClickUtils.isFastClick() returns
            // true; the command then has no effect and the callback is not called.
            return
        }

        when (function) {

            /** 导航提现记录 */
            "navigateExchangeRecord" ->
                app.open(BrowserNoActionBar.newInstance(ShareLinkHelper.resolveShortUrl("exchange.html")))

            /** 复制qq到剪贴板 */
            "copyQQToClipboard" -> {
                // A missing "qq" param copies an empty string, and the toast is shown in either
                // case.
                ClipboardUtils.copy(params?.get("qq")?.toString() ?: "")
                ToastUtils.show("官方QQ号已复制")
            }

            /** 导航隐私政策 */
            "navigatePrivacy" ->
                with(ShareLinkHelper.resolveShortUrl("privacy.html")) {
                    // In review state the page loads inside a WebFragment given title and linkUrl
                    // arguments, otherwise in BrowserManor. this@with is needed for the URL
                    // because inside Bundle().apply the receiver this is the Bundle.
                    if (ReviewState.isReview()) {
                        app.open(WebFragment().apply {
                            arguments = Bundle().apply {
                                putString("title", "隐私政策")
                                putString("linkUrl", this@with)
                            }
                        })
                    } else {
                        app.open(BrowserManor.newInstance(this))
                    }
                }

            /** 导航注销账号 */
            "navigateUnregistered" -> app.open(FragmentUnregistered.newInstance(params?.get("qqGroup")?.toString()))

            /** 导航提现 */
            "navigateWithdraw" -> {
                // The object from fromShortUrl accepts addParam, so both query values are appended
                // before getUrl() is read; each defaults to "0" when absent, e.g. no params gives
                // isToFiveHundred=0 and onlineTime=0 on the link.
                with(ShareLinkHelper.fromShortUrl("mall.html")) {
                    addParam("isToFiveHundred", (params?.get("isToFiveHundred") ?: 0).toString())
                    addParam("onlineTime", (params?.get("onlineTime") ?: 0).toString())
                    // Same review split as the privacy page, but outside review the link opens in
                    // BrowserNoActionBar.
                    if (ReviewState.isReview()) {
                        app.open(WebFragment().apply {
                            arguments = Bundle().apply {
                                putString("title", "提现")
                                putString("linkUrl", getUrl())
                            }
                        })
                    } else {
                        app.open(BrowserNoActionBar.newInstance(getUrl()))
                    }
                }
            }

            /** 导航抽奖 */
            "navigateLottery" -> {

            }

            /** 导航邀请好友 */
            "navigateInviteMoney" -> app.open(FragmentInviteMoney2())

            /** 导航签到 */
            "navigatePunch" -> app.open(FragmentSign())

            /** 导航收益 */
            "navigateProfit" -> app.open(BrowserNoBarLeadApp.newInstance(ShareLinkHelper.resolveShortUrl("profit.html")))

            /** 导航昨日收益 */
            "navigateYesterdayWithdraw" -> app.open(OverlayYesterdayData())

            /** 导航关于 */
            "navigateAbout" -> app.open(AboutFragment())

            /** 导航排行榜 */
            "navigateRank" -> {

            }

            /** 导航活动福利 */
            "navigateActiveWelfare" -> app.open(FragmentActive())

            /** 导航个人资料 */
            "navigateProfile" -> app.open(HomeProfile())

            /** 导航用户协议 */
            "navigateAgreement" -> {
                // Mirrors the privacy branch with the agreement page and title.
                with(ShareLinkHelper.resolveShortUrl("agreement.html")) {
                    if (ReviewState.isReview()) {
                        app.open(WebFragment().apply {
                            arguments = Bundle().apply {
                                putString("title", "用户协议")
                                putString("linkUrl", this@with)
                            }
                        })
                    } else {
                        app.open(BrowserManor.newInstance(this))
                    }
                }
            }

            /** 提示插屏广告 */
            "alertInsertAd" -> app.showInsertAd(false)

            /** 立即提示插屏广告 */
            "alertInsertAdNow" -> app.showInsertAd(true)

            /** 提示静态广告 */
            "alertStaticAd" -> app.showStaticAd(
                    dpToPx(325).toInt(),
                    dpToPx(225).toInt(),
                    (params?.get("origin") ?: "").toString()
            )

            /** 清除缓存 */
            "clearCache" -> clearCache()

            /** 关闭静态广告 */
            "closeStaticAd" -> app.closeStaticAd()

            /** 隐藏加载 dialog */
            "hideLoading" -> {

            }

            /** 调用埋点 */
            "hitClick" -> {
                val elementPage = params?.get("elementPage").toString()
                val elementName = params?.get("elementName").toString()
                ClickStats.report(elementPage, elementName)
            }

            /** 调用视频任务 */
            "callVideoTask" -> {
                // "from" defaults to 1 and decides below which task endpoint records the reward.
                val taskId = params?.get("taskId").toString().toInt()
                val taskType = params?.get("taskType").toString()
                val origin = params?.get("origin").toString()
                val from = (params?.get("from") ?: 1).toString().toInt() // 广告来源

                // In review state no ad is shown and success is reported at once.
                if (ReviewState.isReview()) {
                    callback?.callSuccess()
                } else {
                    // The listener handles a completed video, the String callback set on the
                    // created ad reports failure to the game, and show() starts playback.
                    VideoAd.create(
                            app,
                            origin,
                            0,
                            object : VideoListener() {
                                override fun videoComplete(ecpm: Int) {
                                    // The ecpm is recorded before the server call. A from value of
                                    // 1 completes through finishAdVideoTask and any other value
                                    // through finishBusinessTask, e.g. from "2" goes to the
                                    // business task. Only onSuccess is overridden here, so the
                                    // game is called back on success of that request.
                                    AdStats.record(ecpm)
                                    if (from == 1) {
                                        TaskService.finishAdVideoTask(taskId, taskType).subscribe(object : BaseObserver<VmResultString>(app.disposable) {
                                            override fun onSuccess(vm: VmResultString) {
                                                callback?.callSuccess()
                                            }
                                        })
                                    } else {
                                        TaskService.finishBusinessTask(taskId, taskType).subscribe(object : BaseObserver<VmResultString>(app.disposable) {
                                            override fun onSuccess(vm: VmResultString) {
                                                callback?.callSuccess()
                                            }
                                        })
                                    }
                                }
                            },
                            AdConfig.videoPosition()
                    ).setCallback(object : Callback<String> {
                        override fun back(s: String) {
                            callback?.callFail()
                        }
                    }).show()
                }
            }

            "callNativeShare" -> {
                // callSuccess is sent right after fetchShareUrl is called, with no result from the
                // share checked.
                ShareHelper.fetchShareUrl(app, "wechat")
                callback?.callSuccess()
            }

            "callNativeShareMoments" -> {
                // Same as the WeChat share but with the "moment" channel.
                ShareHelper.fetchShareUrl(app, "moment")
                callback?.callSuccess()
            }

            "callNativeVideo" -> {
                if (ReviewState.isReview()) {
                    callback?.callSuccess()
                } else {
                    val origin = params?.get("origin").toString()
                    // The toast text defaults to a fixed hint when absent and is passed to
                    // VideoAd.create as its last argument.
                    val toast = (params?.get("toast") ?: "观看完视频可获得奖励…").toString()
                    VideoAd.create(
                            app,
                            origin,
                            0,
                            object : VideoListener() {
                                override fun videoComplete(ecpm: Int) {
                                    // Completion goes through AdService.fetchAdVideo with the
                                    // ecpm; unlike callVideoTask, onFailure is overridden, so the
                                    // game gets callFail on a server error as well as when the
                                    // ad's own callback fires.
                                    AdService.fetchAdVideo(ecpm).subscribe(object : BaseObserver<Any>() {
                                        override fun onSuccess(vm: Any) {
                                            callback?.callSuccess()
                                        }

                                        override fun onFailure(error: ApiError?) {
                                            super.onFailure(error)
                                            callback?.callFail()
                                        }
                                    })
                                }
                            },
                            AdConfig.videoPosition(),
                            toast
                    ).setCallback(object : Callback<String> {
                        override fun back(s: String) {
                            callback?.callFail()
                        }
                    }).show()
                }
            }

            "callNativeVideoWithEcpm" -> {
                if (ReviewState.isReview()) {
                    // In review state the result carries a random value from Random.nextInt(100,
                    // 300), which ranges from 100 to 299, in place of a real ecpm.
                    callback?.callback(ResultCall("success", origin = Random.nextInt(100, 300)))
                } else {
                    val origin = params?.get("origin").toString()
                    val toast = (params?.get("toast") ?: "观看完视频可获得奖励…").toString()
                    VideoAd.create(
                            app,
                            origin,
                            0,
                            object : VideoListener() {
                                override fun videoComplete(ecpm: Int) {
                                    AdService.fetchAdVideo(ecpm).subscribe(object : BaseObserver<Any>() {
                                        override fun onSuccess(vm: Any) {
                                            // The real ecpm is returned in the origin field; both
                                            // failure paths send origin 0.
                                            callback?.callback(ResultCall("success", origin = ecpm))
                                        }

                                        override fun onFailure(error: ApiError?) {
                                            super.onFailure(error)
                                            callback?.callback(ResultCall("fail", origin = 0))
                                        }
                                    })
                                }
                            },
                            AdConfig.videoPosition(),
                            toast
                    ).setCallback(FailCallback(callback)).show()
                }
            }

            /** 检查更新 */
            "checkUpdate" -> app.checkVersion()

            /** token 过期 */
            "tokenExpired" -> TokenHelper.setExpired("TOKEN_EXPIRED")

            /** 页面浏览 */
            "hitPage" -> {
                val pageName = params?.get("pageName").toString()
                ClickStats.pageView(pageName)
            }

            /** 退出 */
            "logout" -> app.logout()

            else -> {
                // don't handle
            }
        }
    }

    /**
     * Reusable Callback that ignores its string and sends ResultCall("fail", origin = 0), the same
     * shape as the server-error result in callNativeVideoWithEcpm.
     */
    private class FailCallback(val callback: CallbackFunction?) : Callback<String> {
        override fun back(s: String) {
            callback?.callback(ResultCall("fail", origin = 0))
        }
    }

    /** 清除应用缓存 */
    fun clearCache() {
        // Deletes every entry inside the internal cache directory while keeping the directory
        // itself; listFiles() may return null, and the safe call makes that a no-op.
        App.context().cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        // externalCacheDir can be null when external storage is unavailable, in which case only
        // the internal cache is cleared.
        App.context().externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }
}
