/*
 * Loads an interstitial view through AdSdk, keeps it for result, then queues this object in
 * InsertAdManager and flushes the queue; complete shows a given view in a dialog.
 */
package app.insert

import adsdk.AdSdk
import android.app.Activity
import android.app.Dialog
import android.view.View
import app.ads.InsertAdManager

/**
 * 插屏广告：载入后排进 InsertAdManager，由它展示
 */
class InsertAd(private val activity: Activity) {

    private var view: View? = null

    fun result(): View? = view

    fun load() {
        AdSdk.loadInsert(activity, {
            // The view is stored before queuing, so result already returns it once this object is
            // in the manager's queue.
            view = it
            InsertAdManager.addInsertAd(this)
            InsertAdManager.flushAds()
        }, {})
    }

    /** show 为真且有广告时在对话框里展示 */
    fun complete(show: Boolean, ad: View?) {
        // A finishing activity is skipped, since a new dialog window might not attach to it.
        if (show && ad != null && !activity.isFinishing) Dialog(activity).apply { setContentView(ad) }.show()
    }
}
