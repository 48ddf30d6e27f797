package com.hainansy.youyoutianyuan.game.fragment.active

import android.app.Fragment

class OverlayYesterdayData : Fragment()
