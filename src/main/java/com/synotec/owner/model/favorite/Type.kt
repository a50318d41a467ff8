/*
 * Enumerates four favorite kinds; the suppression silences unused-declaration warnings for this
 * enum.
 */
package com.synotec.owner.model.favorite

@Suppress("unused")
enum class Type {
    HOME,
    WORK,
    OTHER,
    GARAGE
}
