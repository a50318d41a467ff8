/*
 * Checked exception with no message or fields of its own; callers must catch or declare it.
 */
package com.synotec.owner.core.activities.backend.request;

public class VersionNotSupportedException extends Exception {
}
