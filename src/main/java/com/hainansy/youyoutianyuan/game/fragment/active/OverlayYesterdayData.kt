/*
 * Fetches yesterday's cash once per created view and formats it into the yesterday_cash string.
 * The host must be AppActivity, because its disposable is passed to the observer.
 */
package com.hainansy.youyoutianyuan.game.fragment.active

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.api2.ActiveApi
import app.base.BaseObserver
import com.hainansy.youyoutianyuan.game.model.YesterdayData
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.lib.R

/**
 * 昨日收益
 */
class OverlayYesterdayData : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_yesterday, container, false).apply {
            ActiveApi.fetchYesterdayData().subscribe(object : BaseObserver<YesterdayData>((activity as AppActivity).disposable) {
                override fun onSuccess(vm: YesterdayData) {
                    // cash is inserted as the server's string without parsing, and the text stays
                    // as laid out until the request succeeds.
                    findViewById<TextView>(R.id.cash)?.text = context.getString(R.string.yesterday_cash, vm.cash)
                }
            })
        }
}
