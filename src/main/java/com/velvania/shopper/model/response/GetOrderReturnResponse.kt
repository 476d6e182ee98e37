package com.velvania.shopper.model.response

import com.velvania.shopper.model.data.OrderReturnModel

/** Whether an order can be returned, and the return requests already filed for it. */
class GetOrderReturnResponse(val data: OrderReturn? = null) : BaseResponse() {
    class OrderReturn(val orderId: String? = null, val returnable: Boolean? = null, val returns: List<OrderReturnModel>? = null)
}
