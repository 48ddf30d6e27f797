/*
 * Decides whether an insert ad may be shown by comparing a per-user skip count, kept in Pref, with
 * a threshold from the remembered VmConf. The threshold is raised for new users and fixed during
 * review. The same object also keeps a video counter and a new-user flag in Pref. It queues
 * InsertAd objects so that flushAds can complete them all in one pass.
 */
package app.ads

import app.insert.InsertAd
import share.ReviewState
import com.android.base.helper.Pref
import com.hainansy.youyoutianyuan.application.App
import com.hainansy.youyoutianyuan.remote.model.VmConf

object InsertAdManager {
    private val insertAds = mutableListOf<InsertAd>()
    private val lock = Any()

    fun getVideoCount() = Pref.getInt("videoCount", 0)
    fun setVideoCount(count: Int) {
        Pref.edit().putInt("videoCount", count).apply()
    }

    /**
     * The key carries App.userId(), so each user keeps a separate skip count.
     */
    fun getInsertSkip() = Pref.getInt("INSERT_SKIP-${App.userId()}", 0)

    fun setInsertSkip(times: Int) {
        val key = "INSERT_SKIP-${App.userId()}"
        synchronized(lock) {
            // commit writes synchronously, while the other setters here use apply.
            Pref.edit().putInt(key, times).commit()
        }
    }

    fun increaseInsertSkip() = setInsertSkip(getInsertSkip() + 1)

    fun isNewUser() = Pref.getBoolean("isNewUser", true)
    fun setNewUser(value: Boolean) {
        Pref.edit().putBoolean("isNewUser", value).apply()
    }

    /**
     * Example: the server value is 2 and the user is new, so the threshold is 7, and the ad shows
     * once 7 skips are recorded. During review the threshold is 3 whether or not the user is new.
     * Reaching the threshold as a new user clears the flag, so later checks use the server value
     * alone.
     */
    fun shouldShowInsert(): Boolean {
        if (!VmConf.rememberedNN().showInsertAd) return false

        val insertSkipTimes = getInsertSkip()
        val newUser = isNewUser()
        var serverSkipTimes = VmConf.rememberedNN().insertSkipTimes
        // New users skip five more insert ads before the first one is shown
        if (newUser) {
            serverSkipTimes += 5
        }

        if (ReviewState.isReview()) {
            serverSkipTimes = 3
        }

        if (newUser && insertSkipTimes >= serverSkipTimes) {
            setNewUser(false)
        }
        return insertSkipTimes >= serverSkipTimes
    }

    fun addInsertAd(insert: InsertAd) {
        insertAds.add(insert)
    }

    // Completes every queued insert ad with its current result
    fun flushAds() {
        while (insertAds.isNotEmpty()) {
            // Items are taken from the front of the list, so ads complete in the order they were
            // added.
            insertAds.removeFirstOrNull()?.apply {
                complete(true, result())
            }
        }
    }

    fun increaseVideoCount() {
        setVideoCount(getVideoCount() + 1)
    }

    fun resetVideoCount() {
        setVideoCount(0)
    }

    fun resetInsertSkip() = setInsertSkip(0)
}
