package com.velvania.shopper

import android.app.Application
import android.content.Context

class VelvaniaApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: VelvaniaApplication

        /** The one application context, ready before AppSettings is first touched. */
        @JvmStatic
        fun getAppContext(): Context = instance.applicationContext

        @JvmStatic
        fun getContext(): Context = getAppContext()
    }
}
