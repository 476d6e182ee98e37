/*
 * Image sizes as two enum constants, medium and big.
 */
package com.velvania.shopper.model.enum_

enum class ImageSizeType { medium, big }
