/*
 * Holds a dialog window's behaviour flags as an immutable value that compares field by field. The
 * secondary constructor takes every flag except transparentBackground and always passes false for
 * it, which is also the primary constructor's default.
 */
package app.window

class DialogProperties(
    val dismissOnBackPress: Boolean = false,
    val dismissOnClickOutside: Boolean = true,
    val usePlatformDefaultWidth: Boolean = true,
    val securePolicy: SecureFlagPolicy = SecureFlagPolicy.Inherit,
    val decorFitsSystemWindows: Boolean = true,
    val focusable: Boolean = true,
    val transparentBackground: Boolean = false
) {

    /**
     * A call with six flag arguments reaches this overload, and the seventh flag is fixed to
     * false.
     */
    constructor(
        dismissOnBackPress: Boolean = false,
        dismissOnClickOutside: Boolean = true,
        usePlatformDefaultWidth: Boolean = true,
        securePolicy: SecureFlagPolicy = SecureFlagPolicy.Inherit,
        decorFitsSystemWindows: Boolean = true,
        focusable: Boolean = true
    ) : this(
        dismissOnBackPress,
        dismissOnClickOutside,
        usePlatformDefaultWidth,
        securePolicy,
        decorFitsSystemWindows,
        focusable,
        false
    )

    /**
     * Compares all seven properties, so a new property must be added here and in hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DialogProperties) return false

        if (dismissOnBackPress != other.dismissOnBackPress) return false
        if (dismissOnClickOutside != other.dismissOnClickOutside) return false
        if (usePlatformDefaultWidth != other.usePlatformDefaultWidth) return false
        if (securePolicy != other.securePolicy) return false
        if (decorFitsSystemWindows != other.decorFitsSystemWindows) return false
        if (focusable != other.focusable) return false
        return transparentBackground == other.transparentBackground
    }

    override fun hashCode(): Int {
        // Folds in each field with multiplier 31, so objects equal on every field get equal
        // hashes.
        var result = dismissOnClickOutside.hashCode()
        result = 31 * result + dismissOnBackPress.hashCode()
        result = 31 * result + dismissOnClickOutside.hashCode()
        result = 31 * result + usePlatformDefaultWidth.hashCode()
        result = 31 * result + securePolicy.hashCode()
        result = 31 * result + decorFitsSystemWindows.hashCode()
        result = 31 * result + focusable.hashCode()
        result = 31 * result + transparentBackground.hashCode()
        return result
    }
}
