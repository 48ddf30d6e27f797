/*
 * A WebFragment with the title view hidden, like BrowserNoActionBar; newInstance sets only linkUrl
 * in the arguments.
 */
package com.hainansy.youyoutianyuan.support_tech.browser

import android.os.Bundle
import com.hainansy.youyoutianyuan.game.fragment.web.WebFragment

class BrowserNoBarLeadApp : WebFragment() {
    override val titleBar = false

    companion object {
        fun newInstance(url: String) = BrowserNoBarLeadApp().apply { arguments = Bundle().apply { putString("linkUrl", url) } }
    }
}
