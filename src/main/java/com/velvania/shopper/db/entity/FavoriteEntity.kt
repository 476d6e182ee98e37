package com.velvania.shopper.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A product the user marked as favorite, kept on the device. */
@Entity(tableName = "favorites")
data class FavoriteEntity(@PrimaryKey val favoriteId: String = "", val title: String = "")
