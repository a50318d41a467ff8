/*
 * Carries two Date values, stored as nowDate and nextMonthDate.
 */
package com.synotec.owner.model.subscription

import java.util.Date

class SubscriptionDates (val nowDate: Date, val nextMonthDate: Date)
