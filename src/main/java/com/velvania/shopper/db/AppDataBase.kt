/*
 * Defines the Room database that holds notifications, favorites and last viewed products, and
 * hands out one shared instance per application context. getInstance is synchronized. When a
 * different application context arrives, it closes the previous database and builds a new one.
 */
package com.velvania.shopper.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.velvania.shopper.db.entity.FavoriteEntity
import com.velvania.shopper.db.notification.NotificationDao
import com.velvania.shopper.db.notification.NotificationModel
import com.velvania.shopper.db.product.FavoriteDao
import com.velvania.shopper.db.product.LastViewedProductsDao

@Database(entities = [NotificationModel::class, FavoriteEntity::class, LastViewedProductsModel::class], version = 2, exportSchema = false)
abstract class AppDataBase : RoomDatabase() {

    abstract fun notificationDao(): NotificationDao

    abstract fun favoriteDao(): FavoriteDao

    abstract fun lastViewedProductsDao(): LastViewedProductsDao

    companion object {
        private var instance: AppDataBase? = null
        private var owner: Context? = null

        /** One database per application; a new Application gets its own. */
        @Synchronized
        fun getInstance(context: Context): AppDataBase {
            val app = context.applicationContext
            // Compared by identity, so the database is rebuilt only when the application context
            // object itself changes.
            if (owner !== app) {
                instance?.close()
                // With fallbackToDestructiveMigration, a version change drops and recreates the
                // tables, so stored favorites and notifications are lost instead of migrated.
                instance = Room.databaseBuilder(app, AppDataBase::class.java, "app_database").fallbackToDestructiveMigration().build()
                owner = app
            }
            return instance!!
        }
    }
}
