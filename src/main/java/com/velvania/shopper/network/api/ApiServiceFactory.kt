package com.velvania.shopper.network.api

import android.os.Handler
import android.os.Looper
import com.velvania.shopper.util.Share
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/** The one accessor of the shop API's service. */
object ApiServiceFactory {

    /** The API's address, a setting; by default the stand-in shop server on this machine. */
    var baseUrl: String
        get() = Share.getString("api_base_url", "http://127.0.0.1:8089/")
        set(value) = Share.put("api_base_url", value)

    /** Shared by every service, so all calls run on one dispatcher and connection pool. */
    val client = OkHttpClient()
    private var service: Pair<String, ApiService>? = null

    fun getService(): ApiService =
        service?.takeIf { it.first == baseUrl }?.second ?: createService(10L).also { service = baseUrl to it }

    /** A service whose calls time out after [timeoutSeconds]; callbacks run on the main thread. */
    fun createService(timeoutSeconds: Long): ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client.newBuilder().callTimeout(timeoutSeconds, TimeUnit.SECONDS).build())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(ApiService::class.java)
}
