/*
 * Inflates the about layout and fills the version text with the installed package's versionName,
 * read through DeviceInfo.appVersion.
 */
package com.hainansy.youyoutianyuan.game.fragment

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import device.DeviceInfo
import org.cocos2dx.lib.R

/**
 * 关于：应用名与版本
 */
class AboutFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_about, container, false).apply {
            // The ?. skips the assignment when the layout has no view with this id.
            findViewById<TextView>(R.id.version)?.text =
                context.getString(R.string.about_version, DeviceInfo.appVersion)
        }
}
