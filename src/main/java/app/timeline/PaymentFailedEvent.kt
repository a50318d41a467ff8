/*
 * A timeline event for a garage whose payment failed; it carries no string id.
 */
package app.timeline

import com.synotec.owner.model.garage.Garage
import java.util.Date

class PaymentFailedEvent(val garage: Garage, date: Date) : TimelineEvent(date)
