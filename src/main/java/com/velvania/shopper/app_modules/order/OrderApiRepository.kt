/*
 * Builds request parameters for the order endpoints and hands them to the API service. Each method
 * starts from ApiParams.map and adds its own keys. Most methods return an Rx Single or Observable
 * for the caller to subscribe to, while cargo tracking instead posts its wrapped result into the
 * given LiveData. The new-order-API flag in AppPreferencesHolder picks the endpoint name and the
 * status filter for order lists.
 */
package com.velvania.shopper.app_modules.order

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.velvania.shopper.ApiParams
import com.velvania.shopper.AppPreferencesHolder
import com.velvania.shopper.model.Result
import com.velvania.shopper.model.data.OrderReturnModel
import com.velvania.shopper.model.response.ClassicResponseItem
import com.velvania.shopper.model.response.GetOrderReturnResponse
import com.velvania.shopper.model.response.OrderResponse
import com.velvania.shopper.network.api.ApiServiceFactory
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.fetchServiceWithErrorHandling
import io.reactivex.Observable
import io.reactivex.Single

class OrderApiRepository {

    private val TAG = OrderApiRepository::class.java.simpleName


    /**
     * Wraps the three codes in one object inside a one-element array, which is sent under the data
     * key.
     */
    private fun buildRequestJson(orderCode: String, cargoCode: String, cargoTrackingCode: String) : JsonArray{
        val jsonObject = JsonObject()
        jsonObject.addProperty("OrderCode", orderCode)
        jsonObject.addProperty("CargoCode", cargoCode)
        jsonObject.addProperty("CargoTrackingCode", cargoTrackingCode)
        val data = JsonArray()
        data.add(jsonObject)
        return data
    }

    fun postCargoTracking(
            orderCode: String,
            cargoCode: String,
            cargoTrackingCode: String,
            liveData: androidx.lifecycle.MutableLiveData<Result<ClassicResponseItem>>) {

        val data = buildRequestJson(orderCode, cargoCode, cargoTrackingCode)
        val parameters = ApiParams.map
        // The array goes in as a JsonArray object, while postOrderReturn stores a JSON string
        // under the same key.
        parameters["data"] = data

        Logger.d(TAG, "reguest data : $data")
        val call = ApiServiceFactory.getService().postCargoTracking(parameters)
        // The result callback uses postValue, so it may be called from a background thread.
        fetchServiceWithErrorHandling(call)
        { result -> liveData.postValue(result) }
    }

    fun getOrders(): Single<OrderResponse> {
        // newer backends expose the order list under a different endpoint
        val orderApi = when(AppPreferencesHolder.isNewOrderApi()){
            true -> "getOrders2"
            else -> "getOrders"
        }
        val parameters = ApiParams.map
        val MobileToken = AppPreferencesHolder.getMobileToken()
        // The token is the only key added here; the log line below prints only key names, not the
        // token.
        parameters["MobileToken"] = MobileToken

        Logger.d(TAG, "Service call: ${parameters.keys}")
        return ApiServiceFactory.getService().fetchOrders(parameters, orderApi)
    }

    fun getOrderReturn(orderId: String): Observable<Result<GetOrderReturnResponse?>>{
        val parameters = ApiParams.map
       // No order-specific keys are added to the map; the order id is passed to the service as its
       // own argument.
       return fetchServiceWithErrorHandling(ApiServiceFactory.getService().getOrderReturn(orderId, parameters))
    }

    fun getOrdersByDate(startDate: Long?, endDate: Long?): Single<OrderResponse> {

        // Same endpoint choice as getOrders; the flag is read again below to pick the status
        // filter.
        val orderApi: String = when(AppPreferencesHolder.isNewOrderApi()){
            true -> "getOrders2"
            else -> "getOrders"
        }
        val parameters = ApiParams.map
        if (AppPreferencesHolder.isNewOrderApi()) {
            parameters["OrderStatusId"] = "2,3,4,5,6,7,8,9,10,11,12,13"
        } else {
            parameters["OrderStatusId"] = "1,2,3,4,5,6,7,8,9"
        }
        parameters["MobileOrderGetAllStatus"] = true
        // A null start or end is sent as 0L rather than left out.
        parameters["OrderDateTimeStart"] = (startDate ?: 0L)
        parameters["FetchReturnStatus"] = true
        parameters["OrderDateTimeEnd"] = (endDate ?: 0L)

        return ApiServiceFactory.getService().fetchOrders(parameters, orderApi)
    }

    fun postOrderReturn (data: OrderReturnModel): Observable<Result<ClassicResponseItem>> {

        val parameters = ApiParams.map

        // The single model is wrapped in a list so that Gson serialises it as a one-element JSON
        // array.
        var list: MutableList<OrderReturnModel>? = ArrayList()
        list?.add(data)
        val gson = Gson()
        val jsonArray = gson.toJson(list)


        parameters["data"] = jsonArray
        // The caller subscribes to the Observable of Result that fetchServiceWithErrorHandling
        // returns.
        return fetchServiceWithErrorHandling(
                ApiServiceFactory.getService().postOrderReturn(parameters))
    }
}
