/*
 * Groups a start time, an optional end, and total, credit, price, tax and optional fee amounts.
 */
package com.synotec.owner.model.subscription

data class SubscriptionResume(
        val start: Long,
        val end: Long? = null,
        val total: Double,
        val credit: Double,
        val price: Double,
        val tax: Double,
        val fee: Double? = null
)
