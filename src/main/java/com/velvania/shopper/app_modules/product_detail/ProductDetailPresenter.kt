package com.velvania.shopper.app_modules.product_detail

import com.velvania.shopper.ApiParams
import com.velvania.shopper.UserSession
import com.velvania.shopper.model.Result
import com.velvania.shopper.model.data.AddCartData
import com.velvania.shopper.model.data.FavoriteData
import com.velvania.shopper.model.response.MessageResponse
import com.velvania.shopper.network.api.ApiServiceFactory
import com.velvania.shopper.util.fetchServiceWithErrorHandling
import com.velvania.shopper.util.getApiMessage
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject

/** Loads the product, and sends favorites and cart additions, through the shop API; answers go to the view. */
class ProductDetailPresenter(private val view: ProductDetailView) {
    private val repository = ProductRepository()
    private val disposables = CompositeDisposable()
    private var lastProductId = ""

    private fun <T : Any> Single<T>.deliver(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit) {
        disposables.add(subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onSuccess, onError))
    }

    /** The product and its features; an id the server does not know gives productNotFound. */
    fun loadProduct(id: String) {
        lastProductId = id
        repository.getProducts(id, HashMap()).deliver({ response ->
            val product = response.data?.firstOrNull()
            when {
                !response.success -> view.onProductLoadError(response.message ?: "")
                product == null -> view.productNotFound()
                else -> view.loadProductSuccess(product, product.features)
            }
        }, { view.onProductLoadFailed(it.message ?: "") })
    }

    /** After an error: loads the last product again. */
    fun reloadProduct(variantId: String) = loadProduct(lastProductId)

    /** A failure (the server's answer or none) is shown to the customer, then handed to onFailed. */
    private fun favoriteCall(service: String, d: FavoriteData, onDone: (MessageResponse) -> Unit, onFailed: (String) -> Unit) =
        ApiServiceFactory.getService().favorite(service, ApiParams.baseParams().apply {
            put("ProductId", d.productId ?: "")
            put("VariantId", d.variantId)
        }).deliver({ if (it.success) onDone(it) else failed(it.message, onFailed) }, { failed(it.message, onFailed) })

    private fun failed(message: String?, onFailed: (String) -> Unit) {
        view.showError(getApiMessage(message))
        onFailed(message ?: "")
    }

    fun addFavorite(d: FavoriteData) = favoriteCall("addFavorite", d, { view.onAddFavoriteSuccess(d, it.message ?: "", productOf(d)) }, { view.onAddFavoriteFailed(d, it) })

    fun removeFavorite(d: FavoriteData) = favoriteCall("removeFavorite", d, { view.removeFavoriteSuccess(d, it.message ?: "", productOf(d)) }, { view.onRemoveFavoriteFailed(d, it) })

    private fun productOf(d: FavoriteData) = com.velvania.shopper.model.ProductItem().apply { id = d.productId; title = d.title ?: "" }

    /**
     * One line into the cart: the product, its variant, the quantity and the personalization, if any. The quantity is
     * the one picked (currentTotal: the quantity sheet or the plus and minus buttons), else the starting one.
     */
    fun addToCart(d: AddCartData) {
        val line = JSONObject().put("customer_id", UserSession.customerId).put("product_id", d.productId)
            .put("variant_id", d.variantId).put("count", if (d.currentTotal > 0) d.currentTotal else d.quantity).put("cart_index", "-1")
        if (d.type == "personalization") line.put("personalization", d.data)
        val params = ApiParams.baseParams().apply { put("data", JSONArray().put(line)); put("new", true) }
        fetchServiceWithErrorHandling(ApiServiceFactory.getService().addCartItem(params)) { result ->
            when (result) {
                is Result.Success -> view.addCartSuccess(d, d.quantity, result.data.message ?: "", true)
                is Result.Error -> if (result.errorCode == "REQUEST_ERROR") view.showError(result.message ?: "")
                    else view.addCartFailed(d, getApiMessage(result.message), result.errorCode)
            }
        }
    }
}
