package com.velvania.shopper.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.velvania.shopper.db.notification.NotificationDao
import com.velvania.shopper.db.notification.NotificationModel

@Database(entities = [NotificationModel::class], version = 1, exportSchema = false)
abstract class AppDataBase : RoomDatabase() {

    abstract fun notificationDao(): NotificationDao

    companion object {
        private var instance: AppDataBase? = null
        private var owner: Context? = null

        /** One database per application; a new Application (as each Robolectric test has) gets its own. */
        @Synchronized
        fun getInstance(context: Context): AppDataBase {
            val app = context.applicationContext
            if (owner !== app) {
                instance?.close()
                instance = Room.databaseBuilder(app, AppDataBase::class.java, "app_database").build()
                owner = app
            }
            return instance!!
        }
    }
}
