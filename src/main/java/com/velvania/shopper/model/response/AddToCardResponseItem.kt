/*
 * The add-to-cart answer, carrying only BaseResponse's success and message.
 */
package com.velvania.shopper.model.response

class AddToCardResponseItem : BaseResponse()
