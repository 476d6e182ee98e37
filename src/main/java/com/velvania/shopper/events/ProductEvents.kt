package com.velvania.shopper.events

import com.velvania.shopper.model.data.CartCountChangeData

/** A product was added to (isActive) or removed from the favorites. */
class FavoriteEvent(val productId: String?, val isActive: Boolean)

/** The login screen opened with requestCode closed; login tells whether the user signed in. */
class LoginEvent(val requestCode: Int, val login: Boolean)

/** The delivery address changed: delivery times are read again. */
class UpdateEvent

class CartCountEvent(val data: CartCountChangeData)
