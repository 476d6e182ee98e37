package com.velvania.shopper.db.notification

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A stored notification. Its id is the link it points to (a web page of the shop, or a product's
 * page), so a tap opens `id`; a newer notification with the same link replaces the older one.
 */
@Entity(tableName = "notifications")
class NotificationModel(
    @PrimaryKey val id: String,
    val title: String,
    val text: String,
    var isRead: Boolean = false,
    val receivedAt: Long = System.currentTimeMillis(),
)
