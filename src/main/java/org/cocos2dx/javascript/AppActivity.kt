/*
 * The main game activity. onCreate records this activity as current and fetches the app config
 * into VmConf.remembered; onDestroy disposes every subscription made with its disposable and
 * removes the banner. Native pages open as fragments over the game content, and the back key pops
 * them first. Interstitials go through InsertAdManager's skip counter unless shown at once, and at
 * most one banner is held in staticAd.
 */
package org.cocos2dx.javascript

import adsdk.AdSdk
import android.app.Fragment
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.InsertAdManager
import app.api.ConfigService
import app.api.UserService
import app.base.BaseObserver
import app.insert.InsertAd
import com.android.base.helper.Pref
import com.hainansy.youyoutianyuan.remote.model.VmCheckVersion
import com.hainansy.youyoutianyuan.remote.model.VmConf
import io.reactivex.disposables.CompositeDisposable
import org.cocos2dx.lib.Cocos2dxActivity
import util.ToastUtils
import java.lang.ref.WeakReference

/**
 * 游戏主界面
 */
class AppActivity : Cocos2dxActivity() {

    /** 随界面销毁的订阅 */
    val disposable = CompositeDisposable()

    private var staticAd: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A weak reference lets the bridge find the activity without keeping a destroyed one
        // alive; a recreated activity replaces it.
        current = WeakReference(this)
        ConfigService.fetchConfig().subscribe(object : BaseObserver<VmConf>(disposable) {
            override fun onSuccess(vm: VmConf) {
                // Later reads through VmConf.rememberedNN, such as ReviewState and CommonParams'
                // isPass, see this config.
                VmConf.remembered = vm
            }
        })
    }

    override fun onDestroy() {
        // After dispose, subscriptions in this composite are cancelled, and anything added later
        // is disposed at once.
        disposable.dispose()
        closeStaticAd()
        super.onDestroy()
    }

    /** 在游戏之上打开页面，返回键关闭 */
    fun open(fragment: Fragment) {
        // commitAllowingStateLoss does not throw after onSaveInstanceState, although the
        // transaction may then be lost on restore. addToBackStack lets the back key close the
        // page.
        fragmentManager.beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commitAllowingStateLoss()
    }

    /** 返回键先关闭在游戏之上打开的页面 */
    override fun onBackPressed() {
        // popBackStackImmediate returns false when no page is open, and normal back handling runs
        // instead.
        if (!fragmentManager.popBackStackImmediate()) super.onBackPressed()
    }

    fun checkVersion() {
        UserService.checkVersion().subscribe(object : BaseObserver<VmCheckVersion>(disposable) {
            override fun onSuccess(vm: VmCheckVersion) {
                ToastUtils.show(if (vm.update) "发现新版本 ${vm.version}" else "已是最新版本")
            }
        })
    }

    /** 清掉保存的用户，重新开始游戏 */
    fun logout() {
        // With both keys removed, App.currentUser is null after recreate, and CommonParams then
        // leaves out userId and accessKey.
        Pref.edit().remove("userId").remove("accessKey").apply()
        recreate()
    }

    /** now 为假时按 InsertAdManager 的节奏展示 */
    fun showInsertAd(now: Boolean) {
        // Example: with now false and shouldShowInsert false, only the skip count rises; in every
        // other case the count resets and a new InsertAd loads.
        if (!now && !InsertAdManager.shouldShowInsert()) {
            InsertAdManager.increaseInsertSkip()
            return
        }
        InsertAdManager.resetInsertSkip()
        InsertAd(this).load()
    }

    @Suppress("UNUSED_PARAMETER")
    fun showStaticAd(width: Int, height: Int, origin: String) {
        // Any existing banner is removed first, so only one is ever attached.
        closeStaticAd()
        AdSdk.loadBanner(this, {
            staticAd = it
            // width and height are layout sizes in pixels, and the banner is centered in the
            // content frame.
            addContentView(it, FrameLayout.LayoutParams(width, height, Gravity.CENTER))
        }, {})
    }

    fun closeStaticAd() {
        // Detaches the view from whatever parent holds it; a view with no parent is simply
        // dropped.
        staticAd?.let { (it.parent as? ViewGroup)?.removeView(it) }
        staticAd = null
    }

    companion object {
        private var current: WeakReference<AppActivity>? = null

        /** 正在运行的游戏界面 */
        fun current(): AppActivity? = current?.get()
    }
}
