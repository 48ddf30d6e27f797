/*
 * Stand-in for the ad network SDK (not served by any registry): rewarded video, insert and
 * static ads. System property "ad.fill" (default true) says whether ads show or fail, and
 * "ad.ecpm" (default 150) is the ecpm that a watched video reports. An ad is a plain coloured
 * view with the word 广告; a video is watched at once.
 */
package adsdk

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView

object AdSdk {

    private fun fill() = System.getProperty("ad.fill", "true").toBoolean()

    private fun adView(activity: Activity, color: Int) = TextView(activity).apply {
        text = "广告"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(color)
    }

    private fun deliver(onError: (String) -> Unit, onLoad: () -> Unit) {
        Handler(Looper.getMainLooper()).post { if (fill()) onLoad() else onError("no ad") }
    }

    fun loadRewardVideo(activity: Activity, position: String, scene: String, onReward: (ecpm: Int) -> Unit, onError: (String) -> Unit) =
        deliver(onError) {
            println("[ad] reward video $position $scene on ${activity.localClassName}")
            onReward(System.getProperty("ad.ecpm", "150").toInt())
        }

    fun loadInsert(activity: Activity, onLoad: (View) -> Unit, onError: (String) -> Unit) =
        deliver(onError) { onLoad(adView(activity, Color.rgb(0x1E, 0x88, 0xE5))) }

    fun loadBanner(activity: Activity, onLoad: (View) -> Unit, onError: (String) -> Unit) =
        deliver(onError) { onLoad(adView(activity, Color.rgb(0x43, 0xA0, 0x47))) }
}
