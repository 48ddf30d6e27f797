/*
 * A welfare page with a schedule button plus one claim button for each weal returned by
 * ActiveApi.fetchActivePage. Schedule and claim requests report through toastObserver, which shows
 * a fixed text on success and the error message on failure. All observers use the host
 * AppActivity's disposable.
 */
package com.hainansy.youyoutianyuan.game.fragment.active

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import app.api2.ActiveApi
import app.base.BaseObserver
import com.hainansy.youyoutianyuan.game.model.ActivePageData
import error.ApiError
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.lib.R
import util.ToastUtils

/**
 * 活动福利：每个福利一个领取按钮，添加活动日程
 */
class FragmentActive : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_active, container, false).apply {
            val app = activity as AppActivity
            findViewById<Button>(R.id.schedule)?.setOnClickListener { ActiveApi.addActiveSchedule().subscribe(toastObserver(app, "已添加活动日程")) }
            ActiveApi.fetchActivePage().subscribe(object : BaseObserver<ActivePageData>(app.disposable) {
                override fun onSuccess(vm: ActivePageData) {
                    // A null weals list adds no buttons. Buttons are appended and never replaced,
                    // and the page is fetched once per created view.
                    vm.weals?.forEach { weal ->
                        findViewById<LinearLayout>(R.id.weals)?.addView(Button(context).apply {
                            text = context.getString(R.string.active_claim, weal.title)
                            // Each button captures its own weal.id, e.g. weals with ids 3 and 7
                            // give buttons that claim 3 and 7 respectively.
                            setOnClickListener { ActiveApi.claimReward(weal.id).subscribe(toastObserver(app, "领取成功")) }
                        })
                    }
                }
            })
        }
}

/** 成功时提示 text，失败时提示错误 */
internal fun toastObserver(app: AppActivity, text: String) = object : BaseObserver<Any>(app.disposable) {
    // The payload is ignored, so a success without data, which ResponseTransformer emits as Unit,
    // still shows the text.
    override fun onSuccess(vm: Any) = ToastUtils.show(text)

    override fun onFailure(error: ApiError?) {
        // super runs BaseObserver's failure handling before the error message is shown.
        super.onFailure(error)
        ToastUtils.show(error?.message)
    }
}
