/*
 * A sign-in page that fetches sign data once per created view, shows the day count and appends one
 * cash-out button per product. Each button submits its product's id and reports through
 * toastObserver from FragmentActive.kt.
 */
package com.hainansy.youyoutianyuan.game.fragment.active

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.api2.SignApi
import app.base.BaseObserver
import com.hainansy.youyoutianyuan.game.model.SignData
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.lib.R

/**
 * 签到：签到天数，每个提现产品一个按钮
 */
class FragmentSign : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sign, container, false).apply {
            val app = activity as AppActivity
            SignApi.fetchSignPage().subscribe(object : BaseObserver<SignData>(app.disposable) {
                override fun onSuccess(vm: SignData) {
                    // signDays falls back to its default of 0 when the response omits it.
                    findViewById<TextView>(R.id.sign_days)?.text = context.getString(R.string.sign_days, vm.signDays)
                    // A null products list leaves the container empty.
                    vm.products?.forEach { product ->
                        findViewById<LinearLayout>(R.id.products)?.addView(Button(context).apply {
                            text = context.getString(R.string.sign_cash, product.title)
                            // The button keeps the product id captured when it was created, so
                            // each button submits its own product.
                            setOnClickListener { SignApi.submitSignCash(product.id).subscribe(toastObserver(app, "提现成功")) }
                        })
                    }
                }
            })
        }
}
