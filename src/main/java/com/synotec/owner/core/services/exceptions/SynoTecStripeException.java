/*
 * Checked exception for Stripe-related failures, built like a plain Exception from a message, a
 * cause, both or neither.
 */
package com.synotec.owner.core.services.exceptions;

public class SynoTecStripeException extends Exception
{
    /**
     * A fixed serial version keeps the serialized form stable.
     */
    private static final long serialVersionUID = 1L;

    public SynoTecStripeException()
    {
        super();
    }

    public SynoTecStripeException( String message )
    {
        super( message );
    }

    public SynoTecStripeException( Throwable cause )
    {
        super( cause );
    }

    public SynoTecStripeException( String message, Throwable cause )
    {
        super( message, cause );
    }

}
