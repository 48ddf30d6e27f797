/*
 * Debounces taps across the whole app: a tap less than 500 ms after the last accepted tap counts
 * as fast.
 */
package com.dreamlin.common

import android.os.SystemClock

object ClickUtils {
    private const val INTERVAL = 500L
    private var last = -INTERVAL

    /** 距上次点击不足 500 毫秒 */
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = now - last in 0 until INTERVAL
        // Only accepted taps move last, e.g. for taps at 1000, 1300 and 1600 ms, 1300 is fast (300
        // ms) and 1600 is not (600 ms after 1000).
        if (!fast) last = now
        return fast
    }
}
