/*
 * Declares the shop API for Retrofit. Every endpoint is a form-encoded POST except the multipart
 * image upload. Each method returns either a Call, which runs on enqueue or execute, or an RxJava
 * Single, which runs when subscribed. Some methods take the route name as a path segment, so one
 * method serves several server routes. @JvmSuppressWildcards keeps Map<String, Any> free of the
 * wildcard type that Retrofit refuses for parameters.
 */
package com.velvania.shopper.network.api

import com.velvania.shopper.model.response.AddToCardResponseItem
import com.velvania.shopper.model.response.ClassicResponseItem
import com.velvania.shopper.model.response.GetOrderReturnResponse
import com.velvania.shopper.model.response.OrderResponse
import com.velvania.shopper.model.response.ArModelResponse
import com.velvania.shopper.model.response.CommentResponseItem
import com.velvania.shopper.model.response.ImageUploadPersonalizationResponse
import com.velvania.shopper.model.response.LoginResponse
import com.velvania.shopper.model.response.MessageResponse
import com.velvania.shopper.model.response.ProductGalleryResponseItem
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/** The shop API: form posts to the service's name; values are sent as text (JSON arrays as JSON). */
@JvmSuppressWildcards
interface ApiService {

    /**
     * getOrders and fetchOrders post to the same dynamic route; the first returns a Call and the
     * second a Single for Rx chains.
     */
    @FormUrlEncoded
    @POST("{service}")
    fun getOrders(@FieldMap params: Map<String, Any>, @Path("service") service: String): Call<OrderResponse>

    @FormUrlEncoded
    @POST("{service}")
    fun fetchOrders(@FieldMap params: Map<String, Any>, @Path("service") service: String): Single<OrderResponse>

    /**
     * A Call does nothing until enqueue or execute, and each Call object can run only once.
     */
    @FormUrlEncoded
    @POST("addCartItem")
    fun addCartItem(@FieldMap params: Map<String, Any>): Call<AddToCardResponseItem>

    @FormUrlEncoded
    @POST("postCargoTracking")
    fun postCargoTracking(@FieldMap params: Map<String, Any>): Call<ClassicResponseItem>

    /**
     * orderId is put into the path, URL-encoded by Retrofit, and params go in the form body.
     */
    @FormUrlEncoded
    @POST("getOrderReturn/{orderId}")
    fun getOrderReturn(@Path("orderId") orderId: String, @FieldMap params: Map<String, Any>): Call<GetOrderReturnResponse?>

    @FormUrlEncoded
    @POST("postOrderReturn")
    fun postOrderReturn(@FieldMap params: Map<String, Any>): Call<ClassicResponseItem>

    /**
     * Retrofit rejects a FieldMap that holds a null key or value, so callers must leave absent
     * parameters out of the map instead of putting null.
     */
    @FormUrlEncoded
    @POST("getProducts")
    fun getProducts(@FieldMap params: Map<String, Any>): Single<ProductGalleryResponseItem>

    @FormUrlEncoded
    @POST("getComments")
    fun getComments(@FieldMap params: Map<String, Any>): Single<CommentResponseItem>

    @FormUrlEncoded
    @POST("addComment")
    fun addComment(@FieldMap params: Map<String, Any>): Single<MessageResponse>

    @FormUrlEncoded
    @POST("login")
    fun login(@FieldMap params: Map<String, Any>): Single<LoginResponse>

    /** addFavorite, removeFavorite. */
    @FormUrlEncoded
    @POST("{service}")
    fun favorite(@Path("service") service: String, @FieldMap params: Map<String, Any>): Single<MessageResponse>

    /** addPriceAlarm, addStockAlarm. */
    @FormUrlEncoded
    @POST("{service}")
    fun alarm(@Path("service") service: String, @FieldMap params: Map<String, Any>): Single<MessageResponse>

    @FormUrlEncoded
    @POST("getArModel")
    fun getArModel(@FieldMap params: Map<String, Any>): Single<ArModelResponse>

    /**
     * The image part must be a MultipartBody.Part that carries its own form name and file name;
     * ProductId and PageUrl go as separate named parts.
     */
    @Multipart
    @POST("uploadImage")
    fun uploadImage(@Part image: MultipartBody.Part, @Part("ProductId") productId: RequestBody, @Part("PageUrl") pageUrl: RequestBody): Single<ImageUploadPersonalizationResponse>
}
