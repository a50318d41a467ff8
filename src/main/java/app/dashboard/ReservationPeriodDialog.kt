/*
 * show() puts the start time, in epoch milliseconds, into the fragment's arguments and attaches
 * the dialog under the tag reservationPeriod. onCreateDialog reads the time back and fills the
 * message with its month and day. The dialog offers one OK button, which only closes it.
 */
package app.dashboard

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.synotec.owner.R
import com.synotec.owner.core.utils.DateUtils
import java.util.Date

/**
 * Tells a user whose garage period has not started yet when park and return open for them.
 */
class ReservationPeriodDialog : DialogFragment() {

    companion object {
        private const val PERIOD_START = "periodStart"

        fun show(fragmentManager: FragmentManager, periodStart: Long) {
            val dialog = ReservationPeriodDialog()
            // Arguments survive the fragment being recreated, unlike fields, so the date is still
            // there after a rotation.
            dialog.arguments = Bundle().apply { putLong(PERIOD_START, periodStart) }
            dialog.show(fragmentManager, "reservationPeriod")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val periodStart = Date(requireArguments().getLong(PERIOD_START))
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.reservation_period_title)
            .setMessage(getString(R.string.reservation_period_message, DateUtils.getFullMonthAndDay(periodStart)))
            .setPositiveButton(R.string.Ok, null)
            .create()
    }
}
