/*
 * A profile screen that requests account info once per created view. On success it fills the
 * nickname and the formatted user id, then starts loading a 128×128 avatar through ImageLoader, so
 * the text appears before the image.
 */
package com.hainansy.youyoutianyuan.game.fragment

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView
import app.api.UserService
import app.base.BaseObserver
import com.hainansy.youyoutianyuan.game.model.VmAccountInfo
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.lib.R
import share.ImageLoader

/**
 * 个人资料：头像、昵称、用户 ID
 */
class HomeProfile : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_profile, container, false).apply {
            // The host must be AppActivity, whose disposable goes to the observer; the cast throws
            // otherwise.
            UserService.fetchAccountInfo().subscribe(object : BaseObserver<VmAccountInfo>((activity as AppActivity).disposable) {
                override fun onSuccess(vm: VmAccountInfo) {
                    // A null userData or nickName sets the text to null, which TextView shows as
                    // empty.
                    findViewById<TextView>(R.id.nickname)?.text = vm.userData?.nickName
                    findViewById<TextView>(R.id.user_id)?.text = context.getString(R.string.profile_id, vm.userData?.userId)
                    // A failed load calls back with null (see ImageLoader.loadBitmap), and
                    // setImageBitmap(null) then clears the avatar.
                    ImageLoader.instance.loadBitmap(vm.userData?.photoUrl, 128, 128, object : ImageLoader.BitmapCallback {
                        override fun onBitmapLoaded(value: Bitmap?) {
                            findViewById<ImageView>(R.id.avatar)?.setImageBitmap(value)
                        }
                    })
                }
            })
        }
}
