/*
 * Formats phone numbers through one shared input mask, and strips any formatting back to bare
 * digits.
 */
package com.synotec.owner.core.utils

import mask.Mask

import app.mask.CaretString

class PhoneUtils {

    companion object {

        val maskPattern = "([000]) [000]{-}[0000]"

        private val mask = Mask(maskPattern)

        /**
         * The caret is placed at the end of the input.
         */
        fun maskNumber(number: String): String =
                mask.apply(CaretString(number, number.length, CaretString.CaretGravity.Forward(false))).formattedText.string

        /**
         * Drops every non-digit, e.g. "(555) 123-4567" becomes "5551234567".
         */
        fun removeMaskValues(number: String): String = Regex("[^\\d]").replace(number, "")
    }
}
