/*
 * A plain answer carrying only BaseResponse's success and message fields.
 */
package com.velvania.shopper.model.response

class ClassicResponseItem : BaseResponse()
