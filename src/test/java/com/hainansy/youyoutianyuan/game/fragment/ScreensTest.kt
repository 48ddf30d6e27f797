/*
 * Opens native screens through navigate bridge calls and checks what they show and send. The app
 * is launched lazily inside open, so replies set before the first open are served to the requests
 * made at startup. top reads the fragment now in the content frame, and url reads the last URL
 * loaded into the web view with id web. Other checks cover the choice between WebFragment and
 * browser screens in review mode, closing a screen with back, and dropping a second navigate that
 * comes within 500 ms.
 */
package com.hainansy.youyoutianyuan.game.fragment

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.hainansy.youyoutianyuan.game.fragment.web.WebFragment
import com.hainansy.youyoutianyuan.remote.model.VmConf
import com.hainansy.youyoutianyuan.support_tech.browser.BrowserManor
import com.hainansy.youyoutianyuan.support_tech.browser.BrowserNoActionBar
import org.cocos2dx.javascript.bridge.NativeCallCocosBridge
import org.cocos2dx.lib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import support.AppTest

class ScreensTest : AppTest() {

    /**
     * Launched on first use, once per test, since JUnit builds a new instance for each test
     * method.
     */
    private val app by lazy { launch() }

    /**
     * The fragment currently in android.R.id.content; null once the last screen has been popped.
     */
    private fun top() = app.fragmentManager.findFragmentById(android.R.id.content)

    /**
     * The bridge runs inside app.run, so the activity is launched before the call, and the
     * returned view belongs to whichever fragment the call put on top.
     */
    private fun open(function: String, params: String? = null): View = app.run { bridge(function, params); top().view!! }

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun View.url() = shadowOf(findViewById<WebView>(R.id.web)).lastLoadedUrl

    @Test
    fun aboutShowsNameAndVersion() {
        val view = open("navigateAbout")
        // The first child of the root view holds the app name.
        assertEquals("快乐田园", ((view as ViewGroup).getChildAt(0) as TextView).text)
        assertEquals("版本 1.0.0", view.text(R.id.version))
    }

    /**
     * The qqGroup parameter is placed inside the fixed notice text.
     */
    @Test
    fun unregisteredShowsQqGroup() =
        assertEquals("如需注销账号，请加入QQ群 123 联系客服办理", open("navigateUnregistered", """{"qqGroup":"123"}""").text(R.id.qq_group))

    @Test
    fun profileShowsAccount() {
        // The profile screen loads user/message and shows the nickname and the user id with a
        // prefix.
        reply("/shua-youyouty/user/message", """{"code":0,"data":{"userData":{"userId":"10001","nickName":"小田"}}}""")
        val view = open("navigateProfile")
        assertEquals("小田", view.text(R.id.nickname))
        assertEquals("用户ID：10001", view.text(R.id.user_id))
    }

    @Test
    fun inviteListsDisciplesBindsAndShares() {
        reply("/shua-youyouty/friend/myDiscipleList", """{"code":0,"data":[{"userId":"10002","nickName":"小禾"}]}""")
        reply("/shua-youyouty/invite/shareUrl", """{"code":0,"data":{"url":"http://h/i.html"}}""")
        val view = open("navigateInviteMoney")
        // Each disciple row is shown as the nickname followed by the user id in brackets.
        assertEquals("小禾（10002）", view.findViewById<ListView>(R.id.disciples)!!.adapter.getItem(0))
        view.findViewById<EditText>(R.id.master_id)!!.setText("10001")
        view.findViewById<View>(R.id.bind)!!.performClick()
        // Tapping bind sends the typed id as masterId to friend/bound.
        assertEquals("10001", request("/shua-youyouty/friend/bound").requestUrl.queryParameter("masterId"))
        view.findViewById<View>(R.id.share)!!.performClick()
        request("/shua-youyouty/invite/shareUrl")
        settle { ShadowToast.getTextOfLatestToast() == "未安装微信" } // the share ends here, not in the next test
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun signShowsDaysAndSubmitsCash() {
        // Sign days come from active/page, and each product becomes a tappable row in
        // R.id.products.
        reply("/shua-youyouty/active/page", """{"code":0,"data":{"signDays":3,"products":[{"id":11,"title":"1元"}]}}""")
        val view = open("navigatePunch")
        assertEquals("已签到 3 天", view.text(R.id.sign_days))
        val cash = view.findViewById<LinearLayout>(R.id.products)!!.getChildAt(0) as TextView
        assertEquals("提现 1元", cash.text)
        cash.performClick()
        // Tapping the row submits that product's id, 11, to active/cash.
        assertEquals("11", request("/shua-youyouty/active/cash").requestUrl.queryParameter("productId"))
    }

    @Test
    fun activeClaimsRewardAndAddsSchedule() {
        // Each weal becomes a claim row; tapping it sends its id 5 to active/weal/cash.
        reply("/shua-youyouty/active/weal/page", """{"code":0,"data":{"weals":[{"id":5,"title":"0.3元"}]}}""")
        val view = open("navigateActiveWelfare")
        val claim = view.findViewById<LinearLayout>(R.id.weals)!!.getChildAt(0) as TextView
        assertEquals("领取 0.3元", claim.text)
        claim.performClick()
        assertEquals("5", request("/shua-youyouty/active/weal/cash").requestUrl.queryParameter("id"))
        view.findViewById<View>(R.id.schedule)!!.performClick()
        // The schedule button only has to reach add/active/schel.
        request("/shua-youyouty/add/active/schel")
    }

    @Test
    fun yesterdayShowsCash() {
        // The yesterday screen shows the cash value from last/cash/detail inside its text.
        reply("/shua-youyouty/last/cash/detail", """{"code":0,"data":{"cash":"0.58"}}""")
        assertEquals("昨日收益：0.58 元", open("navigateYesterdayWithdraw").text(R.id.cash))
    }

    @Test
    fun browsersShowUrlWithoutTitleBar() {
        for ((call, page) in listOf("navigateExchangeRecord" to "exchange.html", "navigateProfit" to "profit.html")) {
            val view = open(call)
            assertTrue(view.url().startsWith(server.url("/h5/$page").toString()))
            assertEquals(View.GONE, view.findViewById<View>(R.id.title)!!.visibility)
        }
    }

    @Test
    fun reviewOpensWebFragmentWithTitleElseBrowser() {
        // The review config must be served before the first open, because the lazy launch fetches
        // the config then.
        reply("/shua-youyouty/app/common", """{"code":0,"data":{"review":true}}""")
        for ((call, title, page) in listOf(Triple("navigatePrivacy", "隐私政策", "privacy"), Triple("navigateAgreement", "用户协议", "agreement"), Triple("navigateWithdraw", "提现", "mall"))) {
            val view = open(call)
            assertEquals(WebFragment::class.java, top().javaClass)
            assertEquals(title, view.text(R.id.title))
            assertTrue(view.url().startsWith(server.url("/h5/$page.html").toString()))
        }
        // Replacing the remembered config with a default VmConf turns review off, and the same
        // calls open browser screens instead: BrowserManor for privacy and agreement,
        // BrowserNoActionBar for withdraw.
        VmConf.remembered = VmConf()
        val types = listOf("navigatePrivacy", "navigateAgreement", "navigateWithdraw").map { open(it); top().javaClass }
        assertEquals(listOf(BrowserManor::class.java, BrowserManor::class.java, BrowserNoActionBar::class.java), types)
    }

    @Test
    fun backClosesScreen() {
        open("navigateAbout")
        app.onBackPressed()
        settle()
        assertNull(top())
        assertFalse(app.isFinishing)
    }

    @Test
    fun navigateWithin500msIsDropped() {
        open("navigateAbout")
        // This call skips bridge's one-second wait, so it falls within 500 ms of the last navigate
        // and is dropped, leaving one back-stack entry.
        NativeCallCocosBridge.callNative("navigateUnregistered", null, "8")
        settle()
        assertEquals(1, app.fragmentManager.backStackEntryCount)
    }
}
