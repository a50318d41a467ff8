/*
 * Marks when a new garage was requested, using a fixed string resource.
 */
package app.timeline

import com.synotec.owner.R
import java.util.Date

class NewGarageRequestedEvent(date: Date) : ResourceTimelineEvent(R.string.new_garage_requested, date)
