package com.velvania.shopper.app_modules.product_detail

import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.AddCartData
import com.velvania.shopper.model.data.FavoriteData
import com.velvania.shopper.model.data.ProductDetailFilterItem

/** What the product screen is told by its presenter. */
interface ProductDetailView {
    fun loadProductSuccess(product: ProductItem, list: List<ProductDetailFilterItem>?)
    fun productNotFound()
    /** The server answered the product call with an error (message). */
    fun onProductLoadError(message: String)
    /** The product call did not reach the server. */
    fun onProductLoadFailed(message: String)
    fun onAddFavoriteSuccess(data: FavoriteData, message: String, item: ProductItem)
    fun onAddFavoriteFailed(data: FavoriteData, message: String)
    fun removeFavoriteSuccess(data: FavoriteData, message: String, item: ProductItem)
    fun onRemoveFavoriteFailed(data: FavoriteData, message: String)
    fun addCartSuccess(data: AddCartData, count: Double, message: String, isAddCart: Boolean)
    fun addCartFailed(data: AddCartData, message: String, errorCode: String)
    fun showError(message: String)
    fun onNetworkRetry()
    fun onRetry()
    fun onDataReady()
}
