/*
 * Room DAO for the notifications table: a live, newest-first list plus insert, delete and update.
 */
package com.velvania.shopper.db.notification

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface NotificationDao {
    /** Newest first. */
    @Query("SELECT * FROM notifications ORDER BY receivedAt DESC")
    fun getAll(): LiveData<List<NotificationModel>>

    /**
     * With REPLACE, a notification whose id is already stored overwrites that whole row, including
     * isRead.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg notifications: NotificationModel)

    @Delete
    fun delete(notification: NotificationModel)

    @Update
    fun update(notification: NotificationModel)
}
