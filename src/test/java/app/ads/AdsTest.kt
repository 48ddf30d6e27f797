/*
 * Drives the ad bridge calls through the app with the mock host: rewarded-video tasks, native
 * videos with their ecpm, review mode, pacing of the insert ad and the static ad. Each bridge
 * call's last answer script is checked against the success or fail payload. The "ad.fill" and
 * "ad.ecpm" system properties steer the ad results, and every test clears them again.
 */
package app.ads

import android.view.ViewGroup
import android.widget.TextView
import com.hainansy.youyoutianyuan.remote.model.VmConf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import support.AppTest

class AdsTest : AppTest() {

    /**
     * Expected answer payloads; origin is 0 here, while callNativeVideoWithEcpm puts the ecpm in
     * that field.
     */
    private val success = """{"result":"success","origin":0}"""
    private val fail = """{"result":"fail","origin":0}"""

    /**
     * Runs block with "ad.fill" set to "false", under which video calls answer fail outside review
     * mode; finally clears the property even when an assertion throws, so later tests see the
     * default.
     */
    private fun noFill(block: () -> Unit) {
        System.setProperty("ad.fill", "false")
        try {
            block()
        } finally {
            System.clearProperty("ad.fill")
        }
    }

    /**
     * Serves a config with review on, launches, and waits until the fetched config is remembered,
     * so later bridge calls already see review mode.
     */
    private fun review() {
        reply("/shua-youyouty/app/common", """{"code":0,"data":{"review":true}}""")
        launch()
        settle { VmConf.remembered != null }
    }

    /**
     * The first call posts {"ecpm":150} to the log endpoint and reaches task/common/adVideo. The
     * call with from 2 answers success and is followed by task/business/finish for taskId 3. With
     * no fill, the call answers fail.
     */
    @Test
    fun videoTaskRecordsEcpmThenFinishesTask() {
        launch()
        bridge("callVideoTask", """{"taskId":3,"taskType":"t","origin":"o"}""")
        assertEquals("""{"ecpm":150}""", request("/bp/sls/forward/exception").body.readUtf8())
        request("/shua-youyouty/task/common/adVideo")
        assertTrue(bridge("callVideoTask", """{"taskId":3,"taskType":"t","origin":"o","from":2}""").last().endsWith("$success)"))
        assertEquals("3", request("/shua-youyouty/task/business/finish").requestUrl.queryParameter("taskId"))
        noFill { assertTrue(bridge("callVideoTask", """{"taskId":3}""").last().endsWith("$fail)")) }
    }

    @Test
    fun nativeVideoReportsEcpm() {
        launch()
        assertTrue(bridge("callNativeVideo", """{"origin":"o"}""").last().endsWith("$success)"))
        assertEquals(32, request("/shua-youyouty/look/ad/video").getHeader("sign")!!.length)
        // Once look/ad/video answers HTTP 500, and again when nothing fills, the same call answers
        // fail.
        reply("/shua-youyouty/look/ad/video", "", 500)
        assertTrue(bridge("callNativeVideo").last().endsWith("$fail)"))
        noFill { assertTrue(bridge("callNativeVideo").last().endsWith("$fail)")) }
    }

    @Test
    fun nativeVideoWithEcpmAnswersTheEcpm() {
        // With "ad.ecpm" at 321, the success payload carries 321 as origin, and a reply with
        // nonzero code 5 turns the answer into fail.
        System.setProperty("ad.ecpm", "321")
        try {
            launch()
            assertTrue(bridge("callNativeVideoWithEcpm").last().endsWith("""{"result":"success","origin":321})"""))
            reply("/shua-youyouty/look/ad/video", """{"code":5,"message":"no"}""")
            assertTrue(bridge("callNativeVideoWithEcpm").last().endsWith("$fail)"))
        } finally {
            System.clearProperty("ad.ecpm")
        }
    }

    @Test
    fun reviewModeAnswersWithoutVideo() {
        // In review mode, every call answers success even when nothing fills, and the ecpm answer
        // falls somewhere in 100..299, so only that range is checked.
        review()
        noFill {
            assertTrue(bridge("callVideoTask", """{"taskId":3}""").last().endsWith("$success)"))
            assertTrue(bridge("callNativeVideo").last().endsWith("$success)"))
            val origin = Regex(""""origin":(\d+)""").find(bridge("callNativeVideoWithEcpm").last())!!.groupValues[1].toInt()
            assertTrue(origin in 100..299)
        }
    }

    @Test
    fun insertAdFollowsPacing() {
        // insertSkipTimes 0 with the insert ad on: a user who is not new sees the dialog at once.
        reply("/shua-youyouty/app/common", """{"code":0,"data":{"showInsertAd":true,"insertSkipTimes":0}}""")
        launch()
        InsertAdManager.setNewUser(false)
        bridge("alertInsertAd")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        InsertAdManager.setNewUser(true)
        // A new user is skipped instead: the skip count rises to 1 and no new dialog appears,
        // because the latest dialog is still the dismissed one.
        bridge("alertInsertAd")
        assertEquals(1, InsertAdManager.getInsertSkip())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // alertInsertAdNow shows the dialog regardless of pacing and resets the skip count to 0.
        bridge("alertInsertAdNow")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(0, InsertAdManager.getInsertSkip())
    }

    /**
     * Traces shouldShowInsert with VmConf.remembered swapped directly: showInsertAd false wins
     * even at skip 99. With insertSkipTimes 2, the result is false at skip 6, true after
     * increaseInsertSkip and true at skip 2. With review on and insertSkipTimes 9, a new user at
     * skip 3 still gets true.
     */
    @Test
    fun shouldShowInsertRules() {
        launch()
        VmConf.remembered = VmConf(showInsertAd = false)
        InsertAdManager.setInsertSkip(99)
        assertFalse(InsertAdManager.shouldShowInsert())
        VmConf.remembered = VmConf(insertSkipTimes = 2)
        InsertAdManager.setInsertSkip(6)
        assertFalse(InsertAdManager.shouldShowInsert())
        InsertAdManager.increaseInsertSkip()
        assertTrue(InsertAdManager.shouldShowInsert())
        // isNewUser reads false here, since this test never calls setNewUser before this line.
        assertFalse(InsertAdManager.isNewUser())
        InsertAdManager.setInsertSkip(2)
        assertTrue(InsertAdManager.shouldShowInsert())
        VmConf.remembered = VmConf(insertSkipTimes = 9, review = true)
        InsertAdManager.setNewUser(true)
        InsertAdManager.setInsertSkip(3)
        assertTrue(InsertAdManager.shouldShowInsert())
    }

    @Test
    fun staticAdShowsAndCloses() {
        val activity = launch()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        bridge("alertStaticAd", """{"origin":"home"}""")
        val ad = content.getChildAt(content.childCount - 1) as TextView
        assertEquals("广告", ad.text)
        // The width is 325 dp, converted to pixels by the display density.
        assertEquals(325 * activity.resources.displayMetrics.density, ad.layoutParams.width.toFloat())
        bridge("closeStaticAd")
        // closeStaticAd detaches the view from its parent.
        assertNull(ad.parent)
    }
}
