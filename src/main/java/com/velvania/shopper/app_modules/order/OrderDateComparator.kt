/*
 * Sorts orders by orderDateTimeStamp, descending, for updateOrderList's order list.
 */
package com.velvania.shopper.app_modules.order

import com.velvania.shopper.model.OrderItem

class OrderDateComparator : Comparator<OrderItem> {
    // Newest orders first
    override fun compare(o1: OrderItem, o2: OrderItem): Int {
        return compareValues(o2.orderDateTimeStamp, o1.orderDateTimeStamp)
    }
}
