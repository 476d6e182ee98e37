package com.velvania.shopper.util

import com.velvania.shopper.model.Result
import com.velvania.shopper.model.response.BaseResponse
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Runs the call and hands its outcome to onResult (on the service's callback thread). */
fun <T> fetchServiceWithErrorHandling(call: Call<T>, onResult: (Result<T>) -> Unit) {
    call.enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) = onResult(toResult(response))

        override fun onFailure(call: Call<T>, t: Throwable) = onResult(Result.Error("REQUEST_ERROR", t.message))
    })
}

/** The same as an Observable: the call runs when subscribed, on the subscriber's thread. */
fun <T> fetchServiceWithErrorHandling(call: Call<T>): Observable<Result<T>> = Observable.fromCallable {
    try {
        toResult(call.execute())
    } catch (e: Exception) {
        Result.Error("REQUEST_ERROR", e.message)
    }
}

/** An HTTP error, a missing body or an answer with success false is an error; anything else the answer. */
private fun <T> toResult(response: Response<T>): Result<T> {
    val body = response.body()
    val answer = body as? BaseResponse
    return when {
        !response.isSuccessful || body == null -> Result.Error("HTTP_ERROR", "${response.code()} ${response.message()}")
        answer?.success == false -> Result.Error("SERVICE_ERROR", answer.message)
        else -> Result.Success(body)
    }
}
