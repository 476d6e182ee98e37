/*
 * Declares the CurrencyItem type, which has no members.
 */
package com.velvania.shopper.model

class CurrencyItem
