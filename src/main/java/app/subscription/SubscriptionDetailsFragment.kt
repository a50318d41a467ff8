/*
 * Shows a subscription's timeline in a list and opens garage details when a garage entry is
 * tapped. The status comes from the arguments set by newInstance and is read in onCreate. Two
 * parameter observers drive the screen: the renewal day starts timeline building in the view
 * model, and the contact parameter creates the adapter and starts observing the view model's
 * items. As a result, items reach the list only after a non-null contact arrives.
 */
package app.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.garage.details.GarageDetailsFragment
import com.synotec.owner.core.domain.parameters.Parameter
import com.synotec.owner.model.garage.Garage
import com.synotec.owner.model.subscription.SubscriptionStatus
import com.synotec.owner.R
import analytics.Analytics
import repository.ParameterRepository

class SubscriptionDetailsFragment : Fragment() {

    private val viewModel = SubscriptionTimelineViewModel()
    private lateinit var status: SubscriptionStatus
    private lateinit var adapter: TimelineAdapter
    private lateinit var recycler: RecyclerView

    /**
     * Replaces the container with garage details and adds the change to the back stack; it does
     * nothing if the fragment has no activity.
     */
    private fun showGarageFragment(garage: Garage) {
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        val fragment = GarageDetailsFragment.create(garage, status)


        transaction?.addToBackStack(null)
        transaction?.replace(R.id.container, fragment)?.commit()
    }

    private fun bindAdapter(contact: Parameter?) {
        // do not load adapter if contact is null
        if (contact == null) return

        val callback = object : TimelineAdapter.Callback {
            override fun onGarageSelected(garage: Garage) {
                showGarageFragment(garage)
            }
        }
        // Each non-null contact emission creates a new adapter and adds another observer on the
        // items.
        adapter = TimelineAdapter(callback, status, contact.value)
        recycler.adapter = adapter

        viewModel.items.observe(viewLifecycleOwner) {
            if (it == null) return@observe

            adapter.setItems(it.items)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the arguments are missing or lack a status, so the fragment must be created
        // through newInstance.
        status = requireArguments().getParcelable("status")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(com.synotec.owner.R.layout.subscription_timeline, container, false)
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        recycler = view.findViewById(com.synotec.owner.R.id.timeline)
        recycler.layoutManager = layoutManager

        ParameterRepository().getRenewalDayParameter().observe(viewLifecycleOwner) {
            // Null emissions are skipped; the parameter's value is converted to an Int renewal
            // day.
            it?.let { viewModel.loadItems(status, it.value.toInt()) }
        }

        ParameterRepository().getCxContactParameter().observe(viewLifecycleOwner) {
            bindAdapter(it)
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        Analytics.trackScreen(activity, "Subscription details")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(status: SubscriptionStatus): SubscriptionDetailsFragment {
            val args = Bundle()
            args.putParcelable("status", status)
            val fragment = SubscriptionDetailsFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

}
