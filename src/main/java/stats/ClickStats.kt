/*
 * Reports analytics through LogService.logEvent: a click goes out under topic and event "click"
 * with the page and element names as JSON, and a page view under topic "page", event "page_view",
 * with the page name.
 */
package stats

import app.api.LogService
import com.google.gson.JsonObject

/**
 * 点击与页面埋点
 */
object ClickStats {
    fun report(page: String, name: String) {
        LogService.logEvent("click", "click", JsonObject().apply {
            addProperty("elementPage", page)
            addProperty("elementName", name)
        })
    }

    fun pageView(name: String) {
        LogService.logEvent("page", "page_view", JsonObject().apply { addProperty("pageName", name) })
    }
}
