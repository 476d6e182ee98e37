/*
 * Calls OrderApiRepository directly against a ShopServer for customer 1001. RxJava calls are
 * awaited with blockingGet or blockingFirst on the test thread, while postCargoTracking reports
 * through a MutableLiveData that cargoTracking polls. Successful answers arrive as Result.Success
 * and failures as Result.Error with an error code.
 */
package com.velvania.shopper.app_modules.order

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.velvania.shopper.UserSession
import com.velvania.shopper.model.Result
import com.velvania.shopper.model.data.OrderReturnModel
import com.velvania.shopper.model.response.ClassicResponseItem
import com.velvania.shopper.network.api.ApiServiceFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.shopserver.ShopServer

@RunWith(RobolectricTestRunner::class)
class OrderApiRepositoryTest {

    private val server = ShopServer.start(0)
    private val repository = OrderApiRepository()

    @Before
    fun logIn() {
        ApiServiceFactory.baseUrl = server.baseUrl()
        UserSession.customerId = "1001"
    }

    @After
    fun stop() = server.stop()

    private fun cargoTracking(orderCode: String): Result<ClassicResponseItem>? {
        val answer = MutableLiveData<Result<ClassicResponseItem>>()
        repository.postCargoTracking(orderCode, "MNG", "TR123", answer)
        val end = System.currentTimeMillis() + 20_000
        // Idles the main looper until the LiveData holds a value, so a posted value lands; after
        // 20 seconds the helper returns null rather than throwing.
        while (answer.value == null && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        return answer.value
    }

    @Test
    fun theFiveCallsReachTheServerAndReturnItsAnswer() {
        // Expected as the server lists them, not newest first.
        assertEquals(listOf("VLV-5002", "VLV-5001", "VLV-5003", "VLV-5004", "VLV-5005"),
            repository.getOrders().blockingGet().data!!.map { it.orderCode })
        val now = System.currentTimeMillis() / 1000
        // Times are epoch seconds. By the ages the screen test lists, the window from 60 to 10
        // days back holds VLV-5002 (20 days) and VLV-5003 (45 days).
        assertEquals(listOf("VLV-5002", "VLV-5003"),
            repository.getOrdersByDate(now - 60 * 86400, now - 10 * 86400).blockingGet().data!!.map { it.orderCode })

        assertEquals("cargo_tracking_saved", (cargoTracking("VLV-5002") as Result.Success).data.message)

        // The return posted for order 5001 is read back by getOrderReturn from the same server.
        val posted = repository.postOrderReturn(OrderReturnModel("5001", "p1", 1.0, "too small")).blockingFirst()
        assertEquals("return_saved", (posted as Result.Success).data.message)
        val returns = (repository.getOrderReturn("5001").blockingFirst() as Result.Success).data!!.data!!
        assertTrue(returns.returnable!!)
        assertEquals(listOf(OrderReturnModel("5001", "p1", 1.0, "too small")), returns.returns)
    }

    @Test
    fun anAnswerWithSuccessFalseIsAnErrorWithTheServersMessage() {
        // An answer with success false maps to SERVICE_ERROR, with the server's message as the
        // second field.
        assertEquals(Result.Error("SERVICE_ERROR", "order_not_found"), cargoTracking("VLV-0000"))
    }

    @Test
    fun anUnreachableServerIsARequestError() {
        // Stopped before the call, so the request cannot connect and comes back as REQUEST_ERROR,
        // not as an exception.
        server.stop()
        val result = repository.getOrderReturn("5001").blockingFirst()
        assertEquals("REQUEST_ERROR", (result as Result.Error).errorCode)
    }
}
