/*
 * An Application subclass whose companion rebuilds the logged-in user from the Pref keys userId
 * and accessKey on every call. currentUser is null when no userId is saved, and accessKey may be
 * null even when a user exists.
 */
package com.hainansy.youyoutianyuan.application

import android.content.Context
import com.android.base.application.BaseApp
import com.android.base.helper.Pref

class App : BaseApp() {

    /** Pref 中保存的用户 */
    class User(val userId: String, private val accessKey: String?) {
        fun accessKey() = accessKey
    }

    companion object {
        /**
         * The cast throws ClassCastException if BaseApp.instance is not an App.
         */
        fun instance(): App = BaseApp.instance() as App

        fun context(): Context = instance()

        fun currentUser(): User? = Pref.getString("userId", null)?.let { User(it, Pref.getString("accessKey", null)) }

        fun userId(): String? = currentUser()?.userId
    }
}
