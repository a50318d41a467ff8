package com.synotec.owner.core.utils

import fc.j_2

import oa.f_2

import app.mask.a_2

class PhoneUtils {

    companion object {

        val maskPattern = "([000]) [000]{-}[0000]"

        /**
         * Built once for the companion and reused by every maskNumber call.
         */
        private val mask = f_2(maskPattern)

        fun maskNumber(number: String): String =
                mask.b(a_2(number, number.length, a_2.a_3.b_2(false))).d().c()

        /**
         * Removes every non-digit character, including the mask's brackets, space and dash.
         */
        fun removeMaskValues(number: String): String = j_2("[^\\d]").d(number, "")
    }
}
