package com.velvania.shopper.app_modules.product_detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velvania.shopper.ApiParams
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.db.AppDataBase
import com.velvania.shopper.db.entity.FavoriteEntity
import com.velvania.shopper.model.response.ArModelResponse
import com.velvania.shopper.model.response.CommentResponseItem
import com.velvania.shopper.network.api.ApiServiceFactory
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** The product's comments and 3D model (shop API), and whether it is a stored favorite (Room). */
class ProductDetailViewModel : ViewModel() {
    private val comments = MutableLiveData<CommentResponseItem?>()
    private val arModel = MutableLiveData<ArModelResponse?>()
    private val disposables = CompositeDisposable()
    private val favorites get() = AppDataBase.getInstance(VelvaniaApplication.getAppContext()).favoriteDao()

    fun getCommentResponse(): LiveData<CommentResponseItem?> = comments
    fun getArModelResponse(): LiveData<ArModelResponse?> = arModel

    /** Asks the shop (appHost) for the product's 3D model; no model gives null. */
    fun checkArAvailability(productId: String?, appHost: String) {
        disposables.add(ApiServiceFactory.getService().getArModel(ApiParams.baseParams().apply { put("ProductId", productId ?: ""); put("Host", appHost) })
            .subscribeOn(Schedulers.io()).subscribe({ arModel.postValue(it.takeIf { r -> r.success }) }, { arModel.postValue(null) }))
    }

    fun loadCommentsStatus(productId: String?) {
        disposables.add(ApiServiceFactory.getService().getComments(ApiParams.baseParams().apply { put("ProductId", productId ?: "") })
            .subscribeOn(Schedulers.io()).subscribe({ comments.postValue(it) }, { comments.postValue(null) }))
    }

    fun observeFavorite(productId: String?): LiveData<FavoriteEntity?>? = productId?.let { favorites.observe(it) }

    /** The favorite was removed: its stored copy goes too (called off the main thread). */
    fun deleteFavorite(favoriteId: String) = favorites.delete(favoriteId)

    override fun onCleared() = disposables.clear()
}
