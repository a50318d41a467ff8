/*
 * A monthly renewal entry, shown with a fixed string resource.
 */
package app.timeline

import com.synotec.owner.R
import java.util.Date

class MonthlyRenewalEvent(date: Date) : ResourceTimelineEvent(R.string.monthly_renewal, date)
