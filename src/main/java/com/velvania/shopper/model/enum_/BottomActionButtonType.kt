/*
 * Lists the bottom action button types; only pageUpOnly is defined.
 */
package com.velvania.shopper.model.enum_

enum class BottomActionButtonType { pageUpOnly }
