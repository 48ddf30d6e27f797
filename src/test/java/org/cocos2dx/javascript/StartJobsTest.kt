/*
 * Covers what the app does on start and the bridge calls that do not open screens. These include
 * the config fetched at launch, how a call's parameters reach its handler and how the answer
 * script looks, the immediate calls that return JSON directly, clipboard and cache work, analytics
 * hits, dropping the user and version checks. login stores a user id and access key in Pref before
 * launch, so signed values have a user to work with.
 */
package org.cocos2dx.javascript

import android.content.ClipboardManager
import android.content.Context
import com.android.base.helper.Pref
import com.hainansy.youyoutianyuan.application.App
import com.hainansy.youyoutianyuan.remote.model.VmConf
import org.cocos2dx.javascript.bridge.NativeCallCocosBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import support.AppTest
import java.io.File

class StartJobsTest : AppTest() {

    private fun login() = Pref.edit().putString("userId", "42").putString("accessKey", "key").commit()

    @Test
    fun startFetchesConfig() {
        // The start-up config is remembered once it arrives, which is why the test waits for
        // VmConf.remembered.
        reply("/shua-youyouty/app/common", """{"code":0,"data":{"showInsertAd":false,"insertSkipTimes":4,"review":true}}""")
        launch()
        request("/shua-youyouty/app/common")
        settle { VmConf.remembered != null }
        assertEquals(4, VmConf.rememberedNN().insertSkipTimes)
        assertEquals(true, VmConf.rememberedNN().review)
    }

    @Test
    fun callReachesHandlerWithIntegersAndAnswersScript() {
        launch()
        val scripts = bridge("callVideoTask", """{"taskId":12,"taskType":"daily","origin":"task"}""")
        // taskId 12 appears as "12" in the query, so JSON numbers reach the handler as integers.
        assertEquals("12", request("/shua-youyouty/task/common/adVideo").requestUrl.queryParameter("taskId"))
        // The answer is a script calling window.onNativeCallback with the callback id "7" that
        // bridge passes and the result payload.
        assertEquals("""window.onNativeCallback && window.onNativeCallback("7", {"result":"success","origin":0})""", scripts.last())
    }

    @Test
    fun immediateCallsReturnJson() {
        login()
        launch()
        // callNativeImmediately returns its JSON string at once, without an answer script;
        // getBlackBox gives 32 hex characters.
        assertTrue(NativeCallCocosBridge.callNativeImmediately("getBlackBox", null).matches(Regex("""\{"blackBox":"[0-9a-f]{32}"}""")))
        val sign = NativeCallCocosBridge.callNativeImmediately("getSign", """{"value":12,"reward":"0.3"}""")
        assertTrue(sign.matches(Regex("""\{"sign":"[0-9a-f]{32}"}""")))
        assertNotSame(sign, NativeCallCocosBridge.callNativeImmediately("getSign", """{"value":13,"reward":"0.3"}"""))
        assertTrue(NativeCallCocosBridge.callNativeImmediately("listDeviceInfo", null).contains("\"appVersion\":\"1.0.0\""))
        // An unknown function returns an empty string.
        assertEquals("", NativeCallCocosBridge.callNativeImmediately("unknown", null))
    }

    @Test
    fun copyQqAndClearCache() {
        launch()
        val cached = File(App.context().cacheDir, "old.png").apply { writeText("x") }
        // copyQQToClipboard puts the qq value on the clipboard and shows a toast, and clearCache
        // deletes the file planted in cacheDir.
        bridge("copyQQToClipboard", """{"qq":"123456"}""")
        val clipboard = App.context().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("123456", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("官方QQ号已复制", ShadowToast.getTextOfLatestToast())
        bridge("clearCache")
        assertFalse(cached.exists())
    }

    @Test
    fun hitsGoThroughLogService() {
        launch()
        // hitClick forwards its parameters as the log body under topic "click"; hitPage sends the
        // page name the same way.
        bridge("hitClick", """{"elementPage":"home","elementName":"sign"}""")
        val click = request("/bp/sls/forward/exception")
        assertEquals("click", click.requestUrl.queryParameter("topic"))
        assertEquals("""{"elementPage":"home","elementName":"sign"}""", click.body.readUtf8())
        bridge("hitPage", """{"pageName":"farm"}""")
        assertTrue(request("/bp/sls/forward/exception").body.readUtf8().contains("farm"))
    }

    @Test
    fun tokenExpiredAndLogoutDropTheUser() {
        // tokenExpired clears only the access key and keeps the user, while logout drops the user
        // and ends the activity.
        login()
        val activity = launch()
        bridge("tokenExpired")
        assertNull(App.currentUser()!!.accessKey())
        bridge("logout")
        assertNull(App.currentUser())
        // Any of the three states counts, since Robolectric may report the end of the activity in
        // any of these ways.
        assertTrue(activity.isFinishing || activity.isDestroyed || activity.isChangingConfigurations)
    }

    @Test
    fun checkUpdateTellsTheUser() {
        // The version/check reply is replaced between the two calls, because replies are kept per
        // path.
        launch()
        reply("/shua-youyouty/version/check", """{"code":0,"data":{"update":false}}""")
        bridge("checkUpdate")
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())
        reply("/shua-youyouty/version/check", """{"code":0,"data":{"update":true,"version":"2.0"}}""")
        bridge("checkUpdate")
        assertEquals("发现新版本 2.0", ShadowToast.getTextOfLatestToast())
    }
}
