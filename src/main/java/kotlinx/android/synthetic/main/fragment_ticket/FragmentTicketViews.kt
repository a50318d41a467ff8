/*
 * Typed accessors for the ticket screen's image and close button; each read calls requireView(),
 * so it throws while the fragment has no view.
 */
package kotlinx.android.synthetic.main.fragment_ticket

import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.synotec.owner.R

// The view accessors that the Kotlin Android Extensions plugin generated from layout/fragment_ticket.xml.

val Fragment.ticketImage: ImageView
    get() = requireView().findViewById(R.id.ticketImage)

val Fragment.closeButton: Button
    get() = requireView().findViewById(R.id.closeButton)
