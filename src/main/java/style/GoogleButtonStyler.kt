/*
 * Relabels a SignInButton by setting the text of each direct TextView child; other children and
 * deeper views stay untouched.
 */
package style

import android.widget.TextView
import com.google.android.gms.common.SignInButton

/** Puts the screen's own words on Google's sign-in button, whose label is a TextView child. */
object GoogleButtonStyler {
    fun style(button: SignInButton, text: String) {
        for (i in 0 until button.childCount) {
            (button.getChildAt(i) as? TextView)?.text = text
        }
    }
}
