/*
 * Adapts a holder to the ActivityResultLauncher API. Launches are forwarded to the holder, and the
 * contract is read from Compose State on every getContract call, so the current state value is
 * always reported.
 */
package app.result

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.State
import androidx.core.app.ActivityOptionsCompat

/**
 * A [ActivityResultLauncher] implementation that merely forwards the values over
 * to another launcher
 */
class LauncherForwarder<I, O>(
    private val launcher: ActivityResultLauncherHolder<I>,
    private val contract: State<ActivityResultContract<I, O>>
) :
    ActivityResultLauncher<I>() {
    override fun launch(input: I, options: ActivityOptionsCompat?) {
        // This throws IllegalStateException when the holder has no launcher yet.
        launcher.launch(input, options)
    }

    override fun unregister() {
        // This always throws, so callers cannot unregister the holder's launcher through this
        // wrapper.
        throw UnsupportedOperationException("Registration is automatically handled by rememberLauncherForActivityResult")
    }

    override fun getContract(): ActivityResultContract<I, *> = contract.value
}
