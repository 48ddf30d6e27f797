package com.hainansy.youyoutianyuan.game.fragment.active

import android.app.Fragment

class FragmentSign : Fragment()
