package app.window

/**
 * Only Inherit uses inheritedSecureFlag; SecureOn and SecureOff ignore it.
 */
internal fun SecureFlagPolicy.resolveSecureFlag(inheritedSecureFlag: Boolean): Boolean {
    return when (this) {
        SecureFlagPolicy.SecureOff -> false
        SecureFlagPolicy.SecureOn -> true
        SecureFlagPolicy.Inherit -> inheritedSecureFlag
    }
}

/**
 * Whether a dialog's window is secure (FLAG_SECURE): as its parent's, always, or never.
 */
enum class SecureFlagPolicy {
    Inherit,
    SecureOn,
    SecureOff
}
