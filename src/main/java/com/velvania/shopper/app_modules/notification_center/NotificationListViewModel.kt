/*
 * Gives the notification list a LiveData of all stored notifications. Deletes and updates run on
 * coroutines off the UI thread, and the DAO's LiveData then emits the changed list to observers.
 */
package com.velvania.shopper.app_modules.notification_center

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.db.AppDataBase
import com.velvania.shopper.db.notification.NotificationDao
import com.velvania.shopper.db.notification.NotificationModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotificationListViewModel: ViewModel() {
    private val notificationDao: NotificationDao = AppDataBase.getInstance(VelvaniaApplication.getContext()).notificationDao()
    /**
     * Obtained once per view model, so every observer shares this one query.
     */
    val notifications: LiveData<List<NotificationModel>> = notificationDao.getAll()

    fun deleteNotification(notification: NotificationModel) {
        GlobalScope.launch {
            notificationDao.delete(notification)
        }
    }

    fun updateNotification(notification: NotificationModel) {
        GlobalScope.launch {
            notificationDao.update(notification)
        }
    }
}
