/*
 * Logs a "video_complete" event under "ad" through LogService, with the ecpm attached as a JSON
 * property.
 */
package adreport

import app.api.LogService
import com.google.gson.JsonObject

/**
 * 广告收益埋点
 */
object AdStats {
    fun record(ecpm: Int) {
        LogService.logEvent("ad", "video_complete", JsonObject().apply { addProperty("ecpm", ecpm) })
    }
}
