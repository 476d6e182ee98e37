/*
 * The orders list answer: data plus BaseResponse's success and message.
 */
package com.velvania.shopper.model.response

import com.velvania.shopper.model.OrderItem

class OrderResponse(val data: List<OrderItem>? = null) : BaseResponse()
