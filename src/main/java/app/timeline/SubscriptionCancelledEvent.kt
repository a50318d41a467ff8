/*
 * Marks a subscription cancellation, shown with a fixed string resource.
 */
package app.timeline

import com.synotec.owner.R
import java.util.Date

class SubscriptionCancelledEvent(date: Date) : ResourceTimelineEvent(R.string.subscription_cancelled, date)
