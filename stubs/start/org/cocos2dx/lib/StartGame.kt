/*
 * The start (stand-in for the Android host): launches the real App and AppActivity under
 * Robolectric with the API stand-in, then feeds the bridge calls of the file that the system
 * property "calls" names (default stubs/calls.txt) through the engine stand-in, one a line,
 * printing what comes back to the script, each toast, and which screen is on top.
 * Run: mvn -B test -Dtest=StartGame [-Dcalls=FILE] [-Dapi.dir=DIR] [-Dad.fill=false]
 */
package org.cocos2dx.lib

import android.os.Looper
import android.os.SystemClock
import android.widget.Toast
import org.cocos2dx.javascript.AppActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartGame {

    private fun settle() = repeat(30) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    @Test
    fun start() {
        val server = ApiStandIn.start()
        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        settle()
        var toast: Toast? = null
        File(System.getProperty("calls", "stubs/calls.txt")).readLines().forEachIndexed { id, line ->
            if (line.isBlank() || line.startsWith("#")) return@forEachIndexed
            SystemClock.sleep(1000) // a game's calls come seconds apart, past ClickUtils' fast-click window
            Cocos2dxScriptHost.call(id, line.trim())
            settle()
            ShadowToast.getLatestToast()?.takeIf { it !== toast }?.let {
                toast = it
                println("[toast] ${ShadowToast.getTextOfLatestToast()}")
            }
            val top = activity.fragmentManager.findFragmentById(android.R.id.content)
            println("[screen] ${top?.javaClass?.simpleName ?: "game"}")
        }
        server.shutdown()
    }
}
