package com.velvania.shopper.model.data

/** A return request for one line of an order. */
data class OrderReturnModel(
    val orderId: String? = null,
    val productId: String? = null,
    val quantity: Double? = null,
    val reason: String? = null
)
