package com.velvania.shopper.model

/** The outcome of a server call: its answer, or an error code with the message to show or log. */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val errorCode: String, val message: String?) : Result<Nothing>()
}
