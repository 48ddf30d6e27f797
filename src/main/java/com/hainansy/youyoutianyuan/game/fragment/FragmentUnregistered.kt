package com.hainansy.youyoutianyuan.game.fragment

import android.app.Fragment

class FragmentUnregistered : Fragment() {
    companion object {
        fun newInstance(qqGroup: String?) = FragmentUnregistered()
    }
}
