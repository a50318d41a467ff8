/*
 * Holds one saved payment card's brand, expiry, last four digits and default flag.
 */
package com.synotec.owner.model.payment

import com.synotec.owner.core.domain.users.payment.CardBrandEnum

class Card(val id: String, val brand: CardBrandEnum, val expireYear: Int, val expireMonth: Int, val last4: String, val defaultSource: Boolean)
