/*
 * Inflates the non_subscriber_info layout and makes its seeGarages button start
 * SubscriptionsFlowActivity from the host activity, which requireActivity() fetches at click time.
 * create() builds the fragment with no arguments, and getGaTag returns a fixed label for the
 * screen.
 */
package app.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.synotec.owner.R
import com.synotec.owner.core.activities.fragments.BaseSynoTecFragment
import com.synotec.owner.ui.subscription.selectionFlow.SubscriptionsFlowActivity

/**
 * Park and return come with a garage subscription: this screen says so and leads to the garages.
 */
class NonSubscriberInfoFragment : BaseSynoTecFragment() {

    companion object {
        fun create() = NonSubscriberInfoFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.non_subscriber_info, container, false)
        view.findViewById<View>(R.id.seeGarages).setOnClickListener { SubscriptionsFlowActivity.start(requireActivity()) }
        return view
    }

    override fun getGaTag() = "Non subscriber info"
}
