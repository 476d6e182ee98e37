package com.velvania.shopper

import android.app.Application
import android.content.Context
import com.velvania.shopper.analytics.SegmentifyManager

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

        /** Set when product recommendations (Segmentify) are on. */
        @JvmStatic
        fun getSegmentifyManager(): SegmentifyManager? = if (UserSession.isSegmentifyEnabled()) SegmentifyManager() else null

        /** Told each time a product screen opens (e.g. a rating prompt); none is set here. */
        var detailCallback: ProductDetailCallback? = null

        @JvmStatic
        fun getProductDetailCallback(): ProductDetailCallback? = detailCallback
    }
}
