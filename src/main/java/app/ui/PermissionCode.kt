/*
 * Wraps a single fixed integer permission request code.
 */
package app.ui

enum class PermissionCode private constructor(val code: Int) {
    PERMISSIONS(22993);
}
