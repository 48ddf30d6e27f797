/*
 * Runs each API service's calls against the mock host through call. For each path, call sets the
 * reply, subscribes through result, takes the request, checks the common os header and the exact
 * query, and keeps the request in sent for later header checks. Typed results show how each body
 * is parsed, and the sign, blackBox, pkgId, userId and accessKey headers show what each request
 * carries.
 */
package app.api

import app.api2.ActiveApi
import app.api2.SignApi
import app.api2.WithdrawApi
import com.android.base.helper.Pref
import com.google.gson.JsonObject
import com.hainansy.youyoutianyuan.application.App
import com.hainansy.youyoutianyuan.game.model.*
import com.hainansy.youyoutianyuan.remote.model.*
import io.reactivex.Observable
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.*
import org.junit.Test
import risk.BlackBox
import sign.RequestSigner
import support.AppTest
import java.net.URLEncoder

/** Each service's calls against the mock host: path, headers, query and typed result. */
class ServicesTest : AppTest() {

    /**
     * The request taken by the latest call; lateinit, so it can be read only after a call.
     */
    private lateinit var sent: RecordedRequest

    /** Replies {"code":0,"data":data} on the path, checks the common header os and the query; the result. */
    private fun call(path: String, observable: Observable<*>, query: String? = null, data: String = "{}", body: String = """{"code":0,"data":$data}"""): Any? {
        // The reply must be in place before result subscribes, because the request can leave as
        // soon as the subscription starts.
        reply("/shua-youyouty/$path", body)
        return result(observable).also {
            sent = request("/shua-youyouty/$path")
            assertEquals("android", sent.getHeader("os"))
            // A call with no parameters expects a null query, so any stray parameter fails here.
            assertEquals(query, sent.requestUrl.query())
        }
    }

    @Test
    fun configService() {
        // insertSkipTimes is parsed into VmConf, and the config request also carries the pkgId
        // header "1".
        assertEquals(3, (call("app/common", ConfigService.fetchConfig(), data = """{"insertSkipTimes":3}""") as VmConf).insertSkipTimes)
        assertEquals("1", sent.getHeader("pkgId"))
    }

    @Test
    fun adService() {
        // Gson parses untyped numbers into a Map as Double, hence 1.0. The sign header equals
        // sign(5), so the video value is part of the signed text, and sign(6) differs.
        assertEquals(1.0, (call("look/ad/video", AdService.fetchAdVideo(5), data = """{"id":1}""") as Map<*, *>)["id"])
        assertEquals(RequestSigner.sign(5), sent.getHeader("sign"))
        assertNotEquals(RequestSigner.sign(6), sent.getHeader("sign"))
    }

    @Test
    fun friendService() {
        // The nonzero code 3 still reaches onSuccess as a VmResultString that carries the message,
        // unlike checkVersion, where a nonzero code becomes an ApiError. bindMaster signs only the
        // user fields.
        assertEquals("x", (call("friend/bound", FriendService.bindMaster("m1"), "masterId=m1", body = """{"code":3,"message":"x"}""") as VmResultString).message)
        assertEquals(RequestSigner.sign(), sent.getHeader("sign"))
        assertTrue(call("friend/myPrenticeList", FriendService.fetchApprentices(1, 20, 2), "pageIndex=1&pageSize=20&status=2") is VmApprentice)
        // Data "[{}]" shows that the list endpoints parse each element into its own model type.
        assertTrue((call("friend/myDiscipleList", FriendService.fetchDisciples(2, 10), "pageIndex=2&pageSize=10", "[{}]") as List<*>)[0] is VmDiscipleBean)
        assertTrue((call("cooperation/record", FriendService.fetchCooperRecords(3, 10), "index=3&pageSize=10", "[{}]") as List<*>)[0] is VmCooperRecord)
        assertTrue(call("cooperation/data", FriendService.fetchProfitData()) is VmProfitModel)
    }

    @Test
    fun logService() {
        // logEvent is a POST whose query is the fixed logStore plus the topic and event, and whose
        // body is the JSON object as given.
        LogService.logEvent("page", "page_view", JsonObject().apply { addProperty("pageName", "home") })
        val log = request("/bp/sls/forward/exception")
        assertEquals("POST", log.method)
        assertEquals("android", log.getHeader("os"))
        assertEquals("logStore=dragon&topic=page&event=page_view", log.requestUrl.query())
        assertEquals("""{"pageName":"home"}""", log.body.readUtf8())
        reply("/shua-youyouty/inner/channel/click", """{"ok":1}""")
        // reportChannelClick puts the product and the os in the query rather than only in a
        // header.
        assertEquals(1.0, (result(LogService.reportChannelClick("d", "s", "x")) as Map<*, *>)["ok"])
        val click = request("/shua-youyouty/inner/channel/click")
        assertEquals("x", click.requestUrl.queryParameter("product"))
        assertEquals("android", click.requestUrl.queryParameter("os"))
    }

    @Test
    fun taskService() {
        // Each reply's message is set to its own path, so a match proves that each task observable
        // hit that endpoint with taskId=12&type=t.
        for ((path, task) in listOf("task/common/finish" to TaskService.finishCommonTask(12, "t"),
                "task/common/adVideo" to TaskService.finishAdVideoTask(12, "t"), "task/business/finish" to TaskService.finishBusinessTask(12, "t")))
            assertEquals(path, (call(path, task, "taskId=12&type=t", body = """{"code":3,"message":"$path"}""") as VmResultString).message)
        assertEquals("s", (call("task/common/share", TaskService.shareTask(12), "taskId=12", body = """{"code":3,"message":"s"}""") as VmResultString).message)
    }

    @Test
    fun userService() {
        assertEquals("2.0", (call("version/check", UserService.checkVersion(), data = """{"version":"2.0"}""") as VmCheckVersion).version)
        assertEquals("Ann", (call("user/message", UserService.fetchAccountInfo(), data = """{"userData":{"nickName":"Ann"}}""") as VmAccountInfo).userData?.nickName)
        assertEquals("u", (call("invite/shareUrl", UserService.fetchShareUrl(), data = """{"url":"u"}""") as VmShareUrl).url)
    }

    @Test
    fun activeApi() {
        assertTrue(call("active/weal/page", ActiveApi.fetchActivePage()) is ActivePageData)
        assertTrue(call("last/cash/detail", ActiveApi.fetchYesterdayData()) is YesterdayData)
        assertEquals(Unit, call("add/active/schel", ActiveApi.addActiveSchedule(), data = "null")) // a success without data still emits
        // claimReward's data is a bare JSON string and comes back as "ok".
        assertEquals("ok", call("active/weal/cash", ActiveApi.claimReward(12), "id=12", "\"ok\""))
    }

    @Test
    fun signApi() {
        assertTrue(call("active/page", SignApi.fetchSignPage()) is SignData)
        // Reading the sign page sends no sign header, while submitSignCash signs with the user
        // fields only.
        assertNull(sent.getHeader("sign"))
        call("active/cash", SignApi.submitSignCash(12), "productId=12")
        assertEquals(RequestSigner.sign(), sent.getHeader("sign"))
    }

    @Test
    fun withdrawApi() {
        assertTrue((call("cooperation/cash/record", WithdrawApi.fetchWithdrawRecords(), data = "[{}]") as List<*>)[0] is WithdrawRecord)
        assertTrue(call("cooperation/cash/page", WithdrawApi.fetchWithdrawPage()) is WithdrawData)
        call("cooperation/cash", WithdrawApi.submitWithdraw(12), "productId=12")
        assertEquals(RequestSigner.sign(), sent.getHeader("sign"))
        // Withdrawal also carries the blackBox header, equal to BlackBox.get for the app context.
        assertEquals(BlackBox.get(App.context()), sent.getHeader("blackBox"))
    }

    /** Rules the calls rest on: null params left out of the query, a user's non-ASCII values as ASCII headers. */
    @Test
    fun rules() {
        // call asserts a null query, so a null id leaves the parameter out instead of sending it
        // empty.
        call("active/weal/cash", ActiveApi.claimReward(null))
        // commit writes the prefs synchronously, so the next request already reads this user.
        Pref.edit().putString("userId", "用户7").putString("accessKey", "k").commit()
        call("app/common", ConfigService.fetchConfig())
        // The non-ASCII user id goes out in its percent-encoded UTF-8 form, while the ASCII key
        // "k" arrives unchanged.
        assertEquals(URLEncoder.encode("用户7", "UTF-8"), sent.getHeader("userId"))
        assertEquals("k", sent.getHeader("accessKey"))
    }
}
