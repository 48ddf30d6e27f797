/*
 * A thin wrapper over the private SharedPreferences file "app", fetched from BaseApp on every
 * call, so it needs BaseApp.onCreate to have run first. Writes made through edit take effect only
 * after apply or commit.
 */
package com.android.base.helper

import android.content.SharedPreferences
import com.android.base.application.BaseApp

object Pref {

    private fun prefs(): SharedPreferences = BaseApp.instance().getSharedPreferences("app", 0)

    fun getInt(key: String, default: Int) = prefs().getInt(key, default)

    fun getBoolean(key: String, default: Boolean) = prefs().getBoolean(key, default)

    fun getString(key: String, default: String?): String? = prefs().getString(key, default)

    fun edit(): SharedPreferences.Editor = prefs().edit()
}
