package com.velvania.shopper.events

import com.velvania.shopper.model.OrderItem

/** An order changed on the server: the order list reloads. */
data class OrderUpdateEvent(val orderId: String)

/** The reloaded copy of an order, for its open detail screen. */
data class OrderDetailEvent(val order: OrderItem)
