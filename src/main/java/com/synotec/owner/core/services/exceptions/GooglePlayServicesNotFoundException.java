/*
 * Checked exception with no constructors or fields of its own; only its type carries meaning.
 */
package com.synotec.owner.core.services.exceptions;

public class GooglePlayServicesNotFoundException extends Exception
{

}
