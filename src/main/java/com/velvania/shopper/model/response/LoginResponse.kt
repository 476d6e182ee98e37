package com.velvania.shopper.model.response

/** login: the signed-in customer's id and name. */
class LoginResponse(val success: Boolean = false, val message: String? = null, val data: Customer? = null) {
    class Customer(val id: String? = null, val name: String? = null)
}
