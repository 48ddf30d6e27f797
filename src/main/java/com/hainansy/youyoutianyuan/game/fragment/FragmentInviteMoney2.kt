/*
 * The invite screen is wired in one pass of onCreateView: share asks ShareHelper for a "wechat"
 * share URL, bind sends the typed master id to FriendService, and the first page of disciples is
 * requested at once. Every observer is given the hosting AppActivity's disposable, the composite
 * that AppActivity disposes in onDestroy. The host must be AppActivity, or the cast throws.
 */
package com.hainansy.youyoutianyuan.game.fragment

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import app.api.FriendService
import app.base.BaseObserver
import com.hainansy.youyoutianyuan.remote.model.VmDiscipleBean
import com.hainansy.youyoutianyuan.remote.model.VmResultString
import error.ApiError
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.lib.R
import share.ShareHelper
import util.ToastUtils

/**
 * 邀请好友：分享邀请、绑定师傅、徒弟列表
 */
class FragmentInviteMoney2 : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_invite, container, false).apply {
            // activity is read while the view is built, when the fragment is attached; the cast
            // throws ClassCastException for any other host.
            val app = activity as AppActivity
            findViewById<Button>(R.id.share)?.setOnClickListener { ShareHelper.fetchShareUrl(app, "wechat") }
            findViewById<Button>(R.id.bind)?.setOnClickListener {
                // The master id is read when the button is clicked, not when the view is built, so
                // it reflects what the user typed last.
                FriendService.bindMaster(findViewById<EditText>(R.id.master_id)?.text?.toString()).subscribe(object : BaseObserver<VmResultString>(app.disposable) {
                    // A response with a nonzero code still arrives here, because this envelope is
                    // not unwrapped by ResponseTransformer, so its message is shown in place of
                    // the success text.
                    override fun onSuccess(vm: VmResultString) = ToastUtils.show(if (vm.code == 0) "绑定成功" else vm.message)

                    override fun onFailure(error: ApiError?) {
                        // super runs BaseObserver's own failure handling before the toast.
                        super.onFailure(error)
                        ToastUtils.show(error?.message)
                    }
                })
            }
            // Requests page 1 with 20 entries once per created view. Each row shows nickName
            // followed by userId in full-width parentheses, e.g. "Tom（123）"; a null field prints
            // as "null".
            FriendService.fetchDisciples(1, 20).subscribe(object : BaseObserver<ArrayList<VmDiscipleBean>>(app.disposable) {
                override fun onSuccess(vm: ArrayList<VmDiscipleBean>) {
                    findViewById<ListView>(R.id.disciples)?.adapter =
                        ArrayAdapter(context, android.R.layout.simple_list_item_1, vm.map { "${it.nickName}（${it.userId}）" })
                }
            })
        }
}
