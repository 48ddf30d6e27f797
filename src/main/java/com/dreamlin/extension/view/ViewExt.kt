/*
 * Converts dp to pixels with the app's display density, e.g. 10 dp at density 2.0 gives 20.0.
 */
package com.dreamlin.extension.view

import com.hainansy.youyoutianyuan.application.App

fun dpToPx(dp: Int): Float = dp * App.context().resources.displayMetrics.density
