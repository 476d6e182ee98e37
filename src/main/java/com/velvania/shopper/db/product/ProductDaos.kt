/*
 * Room DAOs for favorites, keyed by product id, and for last viewed products.
 */
package com.velvania.shopper.db.product

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velvania.shopper.db.LastViewedProductsModel
import com.velvania.shopper.db.entity.FavoriteEntity

@Dao
interface FavoriteDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(favorite: FavoriteEntity)

    /**
     * Deleting an id that is not stored changes nothing.
     */
    @Query("DELETE FROM favorites WHERE favoriteId = :id")
    fun delete(id: String)

    /**
     * Emits null while the product is not a favorite, and Room emits again after writes to the
     * favorites table.
     */
    @Query("SELECT * FROM favorites WHERE favoriteId = :id")
    fun observe(id: String): LiveData<FavoriteEntity?>
}

@Dao
interface LastViewedProductsDao {
    /** A product viewed again moves to the front (its time is renewed). */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(m: LastViewedProductsModel)
}
