/*
 * Converts a product into a last-viewed row stamped with the current time, turning a missing id
 * into an empty string.
 */
package com.velvania.shopper.model.extension

import com.velvania.shopper.db.LastViewedProductsModel
import com.velvania.shopper.model.ProductItem

fun ProductItem.toLastViewedProductsModel() =
    LastViewedProductsModel(id ?: "", title, image?.small, price_sell, target_currency, System.currentTimeMillis())
