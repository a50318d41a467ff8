package com.synotec.owner.core.services.exceptions;

/**
 * This exceptions is thrown when the invoked user is not found in the memory storage client side.
 * This is because the user is not registered on the phone.
 */
public class UserIsNotRegistered extends Exception
{
    /**
     * Constructors forward unchanged to Exception. loadUser throws this when the email's
     * registered flag is missing.
     */
    public UserIsNotRegistered()
    {
		super();
	}

	public UserIsNotRegistered( String detailMessage )
    {
		super( detailMessage );
	}

	public UserIsNotRegistered( Throwable throwable )
    {
		super( throwable );
	}

	public UserIsNotRegistered( String detailMessage, Throwable throwable )
    {
		super( detailMessage, throwable );
	}
}
