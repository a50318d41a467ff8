/*
 * Two-way result callback: a nullable string on success, or an ApiException from Google Play
 * services on failure.
 */
package app.ui.dialogs

import com.google.android.gms.common.api.ApiException

interface AuthResultListener {
    fun onSuccess(s: String?)

    fun onFailure(e: ApiException)
}
