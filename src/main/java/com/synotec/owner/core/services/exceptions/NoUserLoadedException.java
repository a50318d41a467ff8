package com.synotec.owner.core.services.exceptions;

/**
 * This exceptions is thrown when the logged in user is required but
 * no user is logged in yet. It should be used to notify the user
 * that he must log in first.
 */
public class NoUserLoadedException extends Exception
{

    /**
     * All four constructors mirror those of Exception and forward message and cause unchanged,
     * adding no state.
     */
    public NoUserLoadedException()
    {
        super();
    }

    public NoUserLoadedException( String detailMessage )
    {
        super( detailMessage );
    }

    public NoUserLoadedException( Throwable throwable )
    {
        super( throwable );
    }

    public NoUserLoadedException( String detailMessage, Throwable throwable )
    {
        super( detailMessage, throwable );
    }

}
