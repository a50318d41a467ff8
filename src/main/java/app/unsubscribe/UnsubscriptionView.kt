/*
 * Four main-thread callbacks: progress around a send, then either success or an error message.
 */
package app.unsubscribe

/**
 * The reasons screen as UnsubscriptionPresenter drives it while the reasons are sent.
 */
interface UnsubscriptionView {
    fun showError(error: String)

    fun showSuccess()

    fun showProgress()

    fun hideProgress()
}
