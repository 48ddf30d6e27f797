package com.hainansy.youyoutianyuan.support_tech.browser

import com.hainansy.youyoutianyuan.game.fragment.web.WebFragment

class BrowserNoBarLeadApp : WebFragment() {
    companion object {
        fun newInstance(url: String) = BrowserNoBarLeadApp()
    }
}
