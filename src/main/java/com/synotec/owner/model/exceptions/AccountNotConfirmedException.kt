/*
 * Declares an exception with no message or cause, so callers can tell it apart only by its type.
 */
package com.synotec.owner.model.exceptions

class AccountNotConfirmedException : Exception()
