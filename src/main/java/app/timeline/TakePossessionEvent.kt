/*
 * Tells the user to take possession of the car, using a fixed string resource.
 */
package app.timeline

import com.synotec.owner.R
import java.util.Date

class TakePossessionEvent(date: Date) : ResourceTimelineEvent(R.string.take_possession_of_car, date)
