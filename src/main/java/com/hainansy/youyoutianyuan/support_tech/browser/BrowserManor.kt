/*
 * A WebFragment with the title bar shown; newInstance sets only linkUrl, so the title view takes
 * the page's own title.
 */
package com.hainansy.youyoutianyuan.support_tech.browser

import android.os.Bundle
import com.hainansy.youyoutianyuan.game.fragment.web.WebFragment

class BrowserManor : WebFragment() {
    companion object {
        fun newInstance(url: String) = BrowserManor().apply { arguments = Bundle().apply { putString("linkUrl", url) } }
    }
}
