package com.velvania.shopper

/** The parameters every API call sends. */
object ApiParams {

    /** A new map on each call, so that a caller's additions reach only its own request. */
    fun baseParams(): HashMap<String, Any> = hashMapOf("CustomerId" to UserSession.customerId)

    val map: HashMap<String, Any>
        get() = baseParams()
}
