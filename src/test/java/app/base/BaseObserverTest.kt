/*
 * Checks BaseObserver with checkVersion: a nonzero code in the body and an HTTP error both reach
 * onFailure as an ApiError, with the body's code and message or the HTTP status as the code. A
 * subscription added to a given CompositeDisposable is removed once either outcome has been
 * delivered.
 */
package app.base

import app.api.UserService
import com.hainansy.youyoutianyuan.remote.model.VmCheckVersion
import error.ApiError
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.*
import org.junit.Test
import support.AppTest

class BaseObserverTest : AppTest() {

    private val path = "/shua-youyouty/version/check"

    @Test
    fun failureCodeAndHttpErrorReachOnFailure() {
        reply(path, """{"code":40001,"message":"bad"}""")
        val error = result(UserService.checkVersion()) as ApiError
        assertEquals(40001, error.code)
        assertEquals("bad", error.message)
        reply(path, "", 500)
        // With HTTP 500 and an empty body, the ApiError code is the status, 500.
        assertEquals(500, (result(UserService.checkVersion()) as ApiError).code)
    }

    @Test
    fun callLeavesCompositeDisposableWhenDone() {
        // Both a success (200) and a failure (500) must leave the bag.
        for (status in listOf(200, 500)) {
            reply(path, """{"code":0,"data":{}}""", status)
            val bag = CompositeDisposable()
            var done = false
            UserService.checkVersion().subscribe(object : BaseObserver<VmCheckVersion>(bag) {
                override fun onSuccess(vm: VmCheckVersion) { done = true }
                override fun onFailure(error: ApiError?) { done = true }
            })
            // The observer is in the bag right after subscribe, before the main looper has run the
            // response.
            assertEquals(1, bag.size())
            settle { done }
            assertTrue(done)
            assertEquals(0, bag.size())
        }
    }
}
