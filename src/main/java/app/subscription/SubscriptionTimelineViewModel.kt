package app.subscription

import androidx.lifecycle.g0_2
import androidx.lifecycle.q0_2
import app.timeline.SubscriptionTimeline
import app.timeline.TimelineEvent
import com.synotec.owner.model.subscription.SubscriptionStatus

class SubscriptionTimelineViewModel : q0_2() {

    private var timeline: SubscriptionTimeline? = null
    val items = g0_2<TimelineItems>()

    /**
     * A null renewal day leaves items as they are; otherwise each call rebuilds the timeline and
     * replaces the items.
     */
    fun loadItems(status: SubscriptionStatus, renewalDay:Int?) {
        if(renewalDay == null) return

        timeline = SubscriptionTimeline(status)
        items.value = TimelineItems(timeline!!.buildEvents(renewalDay))
    }

    class TimelineItems internal constructor(val items: List<TimelineEvent>)

    companion object {

    }
}
