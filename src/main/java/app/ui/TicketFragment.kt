/*
 * Fragment that shows a ticket image loaded by URL through Glide, plus a close button that
 * triggers the host activity's back action. The URL is read from arguments in onCreate and used in
 * onViewCreated, once the layout's views exist. The screen is tracked at that same point.
 */
package app.ui

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import analytics.Analytics
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.synotec.owner.R
import kotlinx.android.synthetic.main.fragment_ticket.*

class TicketFragment : Fragment() {

    private var imageUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key gives an empty string, while missing arguments leave imageUrl null;
            // either value is still handed to Glide.
            imageUrl = it.getString("urlImageTicket", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ticket, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
    }

    private fun setupView() {
        trackScreen()
        loadTicketImage()
        setupCloseButton()
    }

    private fun trackScreen() {
        Analytics.trackScreen(activity, "Ticket")
    }

    private fun loadTicketImage() {
        // Tying the load to the activity means it follows that activity's lifecycle, and
        // ticketImage resolves only after the view has been inflated.
        Glide.with(requireActivity())
            .load(imageUrl)
            .apply(buildImageOptions())
            .into(ticketImage)
    }

    private fun buildImageOptions(): RequestOptions {
        val options = RequestOptions()
            .centerCrop()


        return options
    }

    private fun setupCloseButton() {
        // The font is read from assets each time the view is set up, and createFromAsset throws if
        // the file is absent.
        val font = Typeface.createFromAsset(requireActivity().assets, "fonts/neris_semibold.otf")
        closeButton.apply {
            typeface = font
            setOnClickListener {
                // If the fragment is already detached, activity is null and the click does
                // nothing.
                activity?.onBackPressed()
            }
        }
    }
}
