package com.velvania.shopper.model.data

/** Coupon-rain campaign settings. */
class KuponYagmuru
