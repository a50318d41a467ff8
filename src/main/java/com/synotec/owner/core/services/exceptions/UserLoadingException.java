/*
 * Checked exception for failures while loading or saving a user; besides the usual message and
 * cause constructors, one constructor marks the failure as a sign-in error that callers read back
 * through isSigninError.
 */
package com.synotec.owner.core.services.exceptions;

public class UserLoadingException extends Exception
{
    /**
     * Stays false unless the message-and-flag constructor sets it.
     */
    private boolean signinError = false;

    public UserLoadingException()
    {
        super();
    }

    public boolean isSigninError()
    {
        return signinError;
    }

    public UserLoadingException( String detailMessage )
    {
        super( detailMessage );
    }

    public UserLoadingException(String detailMessage,boolean signinError )
    {
        super( detailMessage );
        this.signinError = signinError;
    }

    public UserLoadingException( Throwable throwable )
    {
        super( throwable );
    }

    public UserLoadingException( String detailMessage, Throwable throwable )
    {
        super( detailMessage, throwable );
    }

}
