package com.velvania.shopper.model

/** One line of an order. */
data class OrderDetailItem(val productId: String? = null, val subProductId: String? = null, val quantity: Double? = null, val personalization: String? = null, val imageUrl: String? = null, val productName: String? = null)
