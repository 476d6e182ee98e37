package com.velvania.shopper.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A product the user opened, newest first by viewedAt. */
@Entity(tableName = "last_viewed_products")
data class LastViewedProductsModel(@PrimaryKey val productId: String, val title: String, val imageUrl: String?, val price: Double, val currency: String, val viewedAt: Long)
