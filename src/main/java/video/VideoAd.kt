/*
 * Wraps one rewarded-video request: create builds it, setCallback optionally attaches a failure
 * handler, and show displays an optional toast and then asks AdSdk to load the video for this
 * position and origin. A finished video goes to listener.videoComplete, and a failure goes to the
 * callback.
 */
package video

import adsdk.AdSdk
import android.app.Activity
import callback.Callback
import listener.VideoListener
import util.ToastUtils

/**
 * 激励视频：看完交给 listener，失败交给 callback
 */
class VideoAd private constructor(
    private val activity: Activity,
    private val origin: String,
    private val listener: VideoListener,
    private val position: String,
    private val toast: String?
) {
    /**
     * Stays null until setCallback is called; a failure that arrives while it is null is dropped.
     */
    private var callback: Callback<String>? = null

    /**
     * Returns this so the call chains between create and show; the failure lambda reads the field
     * only when it fires.
     */
    fun setCallback(callback: Callback<String>): VideoAd {
        this.callback = callback
        return this
    }

    fun show() {
        toast?.let { ToastUtils.show(it) }
        AdSdk.loadRewardVideo(activity, position, origin, { listener.videoComplete(it) }, { callback?.back(it) })
    }

    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun create(activity: Activity, origin: String, type: Int, listener: VideoListener, position: String, toast: String? = null) =
            VideoAd(activity, origin, listener, position, toast)
    }
}
