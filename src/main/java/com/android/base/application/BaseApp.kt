/*
 * onCreate stores the Application in a static field; instance() throws
 * UninitializedPropertyAccessException if it is called before that.
 */
package com.android.base.application

import android.app.Application

open class BaseApp : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
    }

    companion object {
        private lateinit var app: BaseApp

        fun instance(): BaseApp = app
    }
}
