/*
 * Tells the user to move the car, shown with a fixed string resource.
 */
package app.timeline

import com.synotec.owner.R
import java.util.Date

class MoveCarEvent(date: Date) : ResourceTimelineEvent(R.string.move_car_to_new_garage, date)
