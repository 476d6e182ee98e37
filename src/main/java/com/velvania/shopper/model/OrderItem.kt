package com.velvania.shopper.model

/** An order of the list services; orderDateTimeStamp is in epoch seconds. */
data class OrderItem(
    val orderId: String = "",
    val orderCode: String? = null,
    val orderStatus: String? = null,
    val orderDateTimeStamp: Long? = null,
    val orderDetails: ArrayList<OrderDetailItem>? = null
)
