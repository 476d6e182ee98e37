/*
 * Declares AddressFieldModel, a class with no properties or methods.
 */
package com.velvania.shopper.model.data

class AddressFieldModel
