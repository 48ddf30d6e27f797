/*
 * Stand-in for the Cocos2d-x engine (not served by any registry): the Activity base that
 * AppActivity extends, its GL thread (here the UI thread) and script evaluation, which prints
 * each script it is given instead of running it in the game's JavaScript engine.
 */
package org.cocos2dx.lib

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout

open class Cocos2dxActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The engine's GL surface would fill this layout.
        setContentView(FrameLayout(this))
    }

    /**
     * Cocos2d-x queues the runnable on its GL surface view's render thread, not the UI thread.
     */
    fun runOnGLThread(runnable: Runnable) = runOnUiThread(runnable)
}

object Cocos2dxJavascriptJavaBridge {

    /** The scripts given so far, in order. */
    val scripts = mutableListOf<String>()

    @JvmStatic
    fun evalString(script: String): Int {
        println("[script] $script")
        scripts.add(script)
        return 0
    }
}
