/*
 * Defines a fixed set of four payment states with no data or behavior.
 */
package com.synotec.owner.model

enum class PaymentStatus {
    SUCCESS,
    PENDING,
    ERROR,
    REFUNDED;
}
