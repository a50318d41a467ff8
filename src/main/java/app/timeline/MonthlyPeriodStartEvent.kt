/*
 * Marks the start of a new monthly period, shown with a fixed string resource.
 */
package app.timeline

import com.synotec.owner.R
import java.util.Date

class MonthlyPeriodStartEvent(date: Date) : ResourceTimelineEvent(R.string.new_monthly_period_starts, date)
