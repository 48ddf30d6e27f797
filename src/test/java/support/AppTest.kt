/*
 * Base for the app tests: a fresh MockWebServer per test serves canned bodies by path, and the app
 * is pointed at it through the apiHost and webHost system properties. Tests call reply to set
 * bodies, launch to start AppActivity, bridge to make game-script calls and read the answer
 * scripts, result to subscribe through BaseObserver, and request to read what the app sent. settle
 * drives the Robolectric main looper so that posted work and callbacks run.
 */
package support

import android.os.Looper
import android.os.SystemClock
import app.base.BaseObserver
import com.dreamlin.common.ClickUtils
import com.hainansy.youyoutianyuan.remote.model.VmConf
import error.ApiError
import io.reactivex.Observable
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.javascript.bridge.NativeCallCocosBridge
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Robolectric with a MockWebServer as the API host: bodies by path, {"code":0} by default. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    /**
     * A new server, and so a new port, for each test instance.
     */
    protected val server = MockWebServer()
    /**
     * Path to response; a reply stays for every later request to that path until reply replaces
     * it.
     */
    private val replies = mutableMapOf<String, MockResponse>()

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                replies[request.requestUrl.encodedPath()] ?: MockResponse().setBody("{\"code\":0,\"data\":{}}")
        }
        server.start()
        System.setProperty("apiHost", server.url("/").toString())
        // The app builds its API and web URLs from these properties, so both point at this test's
        // server.
        System.setProperty("webHost", server.url("/h5/").toString())
        // Clears the remembered config and the collected scripts so that static state from the
        // previous test does not leak into this one.
        VmConf.remembered = null
        Cocos2dxJavascriptJavaBridge.scripts.clear()
        ClickUtils.isFastClick() // ClickUtils keeps the last test's click while the fake clock restarts
    }

    @After
    fun stopServer() = server.shutdown()

    protected fun reply(path: String, body: String, status: Int = 200) {
        // Replaces any earlier reply for the path; an HTTP error status can still carry a body.
        replies[path] = MockResponse().setResponseCode(status).setBody(body)
    }

    /**
     * Requests pulled from the server but not yet asked for, so waiting for one path does not lose
     * requests to other paths.
     */
    private val taken = mutableListOf<RecordedRequest>()

    /** The first request to this path not yet asked for, in the order received. */
    protected fun request(path: String): RecordedRequest {
        // Takes a buffered request first; otherwise it waits up to 5 s for the next one, buffers
        // it and looks again, failing with an AssertionError if nothing arrives.
        while (true) {
            taken.firstOrNull { it.requestUrl.encodedPath() == path }?.let { taken.remove(it); return it }
            taken.add(server.takeRequest(5, TimeUnit.SECONDS) ?: throw AssertionError("no request to $path"))
        }
    }

    /** Runs the main looper until done, or for about a second. */
    protected fun settle(done: () -> Boolean = { false }) {
        // 50 rounds of 20 ms each come to about one second; done is checked after each idle, so it
        // returns as soon as the condition holds.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    /** Subscribes through BaseObserver: the value delivered, or the ApiError given to onFailure. */
    protected fun <T> result(observable: Observable<T>): Any? {
        // A null value or onFailure(null) leaves result null, so settle then runs its full second
        // and null is returned.
        var result: Any? = null
        observable.subscribe(object : BaseObserver<T>() {
            override fun onSuccess(vm: T) {
                result = vm
            }

            override fun onFailure(error: ApiError?) {
                result = error
            }
        })
        settle { result != null }
        return result
    }

    /**
     * setup takes the activity through create, start and resume, and settle then runs the work it
     * posted.
     */
    protected fun launch(): AppActivity = Robolectric.buildActivity(AppActivity::class.java).setup().get().also { settle() }

    /** A call from the game script; the scripts that came back. */
    protected fun bridge(function: String, params: String? = null): List<String> {
        SystemClock.sleep(1000) // past ClickUtils' fast-click window
        // The callback id "7" shows up in the answer scripts.
        NativeCallCocosBridge.callNative(function, params, "7")
        settle()
        // The list is shared and grows across calls within a test, so callers read its last entry.
        return Cocos2dxJavascriptJavaBridge.scripts
    }
}
