package com.hainansy.youyoutianyuan.game.fragment

import android.app.Fragment

class AboutFragment : Fragment()
