/*
 * Wraps the support SDK. initialize sets up the core instance with three values decoded by
 * SecurityUtils and then the support module. showHelpCenter sets the user's identity on that
 * shared instance and opens the help center.
 */
package support

import android.content.Context
import com.synotec.owner.core.domain.users.SynoTecUser
import com.synotec.owner.core.utils.SecurityUtils
import com.zendesk.logger.Logger
import com.zendesk.service.ZendeskCallback
import java.util.Locale
import zendesk.core.AnonymousIdentity
import zendesk.core.Zendesk
import zendesk.support.Support
import zendesk.support.guide.HelpCenterActivity

object ZendeskHelper {

    @JvmStatic
    fun initialize(context: Context) {
        Zendesk.INSTANCE.init(
            context,
            SecurityUtils.decodeString("aHR0cHM6Ly9kcm9wY2FyLnplbmRlc2suY29t"),
            SecurityUtils.decodeString("OTAxYTlkOGYyMDJmNjQyMDI4ZTViNzYzMmI2OTkyYzZiOTEzOWRlNjg4MzVlYWMx"),
            SecurityUtils.decodeString("bW9iaWxlX3Nka19jbGllbnRfNjYyOTU0NDk2ZTU4MDQzMTM5NTE=")
        )
        Support.INSTANCE.setHelpCenterLocaleOverride(Locale.US)
        // Support is built from the core instance, so Zendesk.INSTANCE.init must come before this
        // call.
        Support.INSTANCE.init(Zendesk.INSTANCE)
    }

    /**
     * Builds an anonymous identity keyed by email. A display name is added only when both name
     * parts are non-null, joined by one space: first "Ana" and last "Ruiz" give "Ana Ruiz".
     */
    private fun configureIdentity(synoTecUser: SynoTecUser) {
        Logger.setLoggable(false)
        val identityBuilder = AnonymousIdentity.Builder()
        identityBuilder.withEmailIdentifier(synoTecUser.getEmail())
        if (synoTecUser.getFirstNames() != null && synoTecUser.getLastNames() != null) {
            val name = String.format("%s %s", synoTecUser.getFirstNames(), synoTecUser.getLastNames())
            identityBuilder.withNameIdentifier(name)
        }
        Zendesk.INSTANCE.setIdentity(identityBuilder.build())
    }

    fun showHelpCenter(context: Context, callback: ZendeskCallback<String>, synoTecUser: SynoTecUser) {
        configureIdentity(synoTecUser)

        HelpCenterActivity.builder().show(context)

        // Success is reported as soon as the activity is launched, without waiting for anything
        // the user does there.
        callback.onSuccess("Zendesk success!")
    }
}
