package com.hainansy.youyoutianyuan.game.fragment.web

import android.app.Fragment

open class WebFragment : Fragment()
