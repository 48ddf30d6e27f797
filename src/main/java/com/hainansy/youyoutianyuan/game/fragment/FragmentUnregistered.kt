/*
 * Shows the group to contact for account removal, taken from the qqGroup argument that newInstance
 * puts in the fragment's Bundle.
 */
package com.hainansy.youyoutianyuan.game.fragment

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.cocos2dx.lib.R

/**
 * 注销账号：联系的 QQ 群
 */
class FragmentUnregistered : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_unregistered, container, false).apply {
            // The value is read from arguments rather than a field, so it is still there when the
            // system recreates the fragment.
            findViewById<TextView>(R.id.qq_group)?.text = context.getString(R.string.unregistered_qq, arguments?.getString("qqGroup"))
        }

    companion object {
        /**
         * Use this instead of the constructor so that the qqGroup argument is set.
         */
        fun newInstance(qqGroup: String?) = FragmentUnregistered().apply { arguments = Bundle().apply { putString("qqGroup", qqGroup) } }
    }
}
