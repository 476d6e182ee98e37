package com.velvania.shopper.model.response

/** Every answer of the shop API: success false carries the reason in message. */
open class BaseResponse(val success: Boolean? = null, val message: String? = null)
