package com.synotec.owner.core.services.custom;

import android.content.Context;

import com.synotec.owner.core.domain.Observer;
import com.synotec.owner.core.domain.users.SynoTecUser;
import com.synotec.owner.core.services.exceptions.NoUserLoadedException;
import com.synotec.owner.core.services.exceptions.UserIsNotRegistered;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.FileUtils;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.core.utils.TinyDB;

import java.io.File;
import java.io.IOException;

/**
 * This class represents a SynoTec user service.
 */
public abstract class UserManager
{
    /**
     * The Log tag.
     */
    private static final String   LOG_TAG                 = "UserManager";

    /**
     * Joins the user's email and a field name so each account gets its own TinyDB keys.
     */
    private static final String   KEY_SEPARATOR           = "_";

    /**
     * This key is set to true every time the user is saved on this app installation.
     */
    private static final String   KEY_APP_REGISTERED      = "app-registered";

    private static final String   KEY_ID                  = "id";

    /**
     * The user file name.
     */
    protected final String        USER_FILENAME           = "userPROD";

    /**
     * Instantiates a new user service.
     */
    public UserManager()
    {
    }

    /**
     * This method generates the user key used in 'TinyDB'
     */
    private String generateKey( SynoTecUser synotecUser, String key )
    {
        return synotecUser.getEmail() + KEY_SEPARATOR + key;
    }

    /**
     * Returns the current user logged in this instance of the user manager.
     *
     * @return the current user.
     * @throws UserLoadingException
     *             if a current user is not available.
     */
    public abstract SynoTecUser getCurrentUser() throws UserLoadingException;

    /**
     * Deletes only the persisted user file. The TinyDB registered flag and id are kept, so
     * loadUser can still find this account later.
     */
    private void removeLoggedUser( Context context )
    {
        File userFile = FileUtils.getFile( USER_FILENAME, context );
        if ( userFile.exists())
            userFile.delete();
    }

    /**
     * Cloning always fails, so no copy of a manager can be made through clone().
     */
    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException( "Singleton" );
    }

    /**
     * Check if a user is logged in on this instance of the user service.
     *
     * @return true if a user is logged in
     */
    public boolean isUserLoggedIn()
    {
        // Logged in means getUser() is non-null; getCurrentUser() is not consulted here.
        return getUser() != null;
    }

    /**
     * Load a user account that has already been saved on this app installation.
     *
     * @param context valid context.
     * @param user   user to load.
     * @return loaded and saved user.
     * @throws UserIsNotRegistered if no user matching the 'user' argument is found.
     * @throws UserLoadingException in case of error during loading or saving user object.
     */
    public SynoTecUser loadUser( Context context, SynoTecUser user ) throws UserIsNotRegistered, UserLoadingException
    {
        TinyDB tinyDB = new TinyDB( context );
        // Only an email previously passed through saveUser on this installation has the flag; a
        // missing flag reads as false.
        if ( !tinyDB.getBoolean( generateKey( user, KEY_APP_REGISTERED ), false ) )
            throw new UserIsNotRegistered( "This user has never used this app installation" );
        try
        {
            // The id comes from TinyDB and overwrites whatever id the caller's object carried.
            user.setId( tinyDB.getLong( generateKey( user, KEY_ID ) ) );

            // The user becomes current before the file write, so it stays current even if
            // persisting then throws.
            setUser( user );

            persistUserObject( context, user );

            return user;
        }
        catch ( Exception e )
        {
            // Any failure, including the file write, is wrapped in UserLoadingException.
            throw new UserLoadingException( "Could not load user " + user, e );
        }
    }

    /**
     * Persist and save the user to filesystem.
     * @param context
     * @param user
     * @throws IOException
     */
    protected void persistUserObject( Context context, SynoTecUser user ) throws IOException
    {
        // Every user is written under the same file name.
        FileUtils.save( user, USER_FILENAME, context );
    }

    /**
     * Registers an observer for the user.
     *
     * @param observer    the observer
     * @param clearObsArd true if all previous listeners should be cleared.
     */
    public void registerObserver( Observer observer, boolean clearObsArd )
    {
        // Failures are only logged, never thrown, so callers cannot tell whether the observer was
        // added.
        try
        {
            SynoTecUser currentUser = getCurrentUser();

            // Clearing happens before adding, so the new observer survives the reset.
            if ( clearObsArd )
                currentUser.removeObservers();

            currentUser.addObserver( observer );
        }
        catch ( Exception e )
        {
            LogUtils.w( LOG_TAG, "Cannot register observer to a non-requester user" );
            return;
        }
    }

    /**
     * Save now the current user.
     *
     * @param context valid context
     * @throws NoUserLoadedException in case the current user isn't logged in.
     */
    public void saveCurrentUser( Context context ) throws NoUserLoadedException, UserLoadingException
    {
        // Checked through getUser() before getCurrentUser() is called.
        if ( !isUserLoggedIn() )
            throw new NoUserLoadedException( "Load a user first" );
        saveUser( context, getCurrentUser() );
    }

    /**
     * Save this user and load it into the user service. This is useful also
     * to update the user object with changed data.
     *
     * @param context valid context
     * @param user    to load
     * @throws UserLoadingException
     *             if the user could not be saved
     */
    public void saveUser( Context context, SynoTecUser user ) throws UserLoadingException
    {
        TinyDB tinyDB = new TinyDB( context );
        try
        {
            // Storing the id and the registered flag first lets a later loadUser with the same
            // email pass its check and get this id back.
            tinyDB.putLong(generateKey( user, KEY_ID ), user.getId() );
            tinyDB.putBoolean( generateKey( user, KEY_APP_REGISTERED ), true );

            // The object becomes current before the file write; a failed write still leaves it
            // current.
            setUser( user );

            persistUserObject( context, user );
        }
        catch ( IOException e )
        {
            // IO failures are also reported as non-fatal before being rethrown; other failures are
            // only wrapped.
            LogUtils.nonFatal( LOG_TAG, "Error when saving user to file.", e );
            throw new UserLoadingException( "Could not load user. IO error " + getCurrentUser(), e );
        }
        catch ( Exception e )
        {
            throw new UserLoadingException( "Could not load user " + getCurrentUser(), e );
        }
    }

    /**
     * User is no longer logged in.
     *
     * @param context valid context
     * @throws UserLoadingException if no user is loaded.
     */
    public void userLoggedOut( Context context ) throws UserLoadingException
    {
        // Logging out with no loaded user is an error, not a no-op.
        if ( !isUserLoggedIn() )
            throw new UserLoadingException( "Cannot log in user cause there is not user loaded" );
        // Clears the in-memory user before deleting the file; TinyDB keys stay so the account can
        // be loaded again.
        setUser( null );
        removeLoggedUser( context );
    }

    /**
     * Returns the currently logged in user. If no user is logged in, will return
     * null.
     *
     * @return the currently loggedin user.
     */
    protected abstract SynoTecUser getUser();

    /**
     * Sets the current user for this user service instance.
     *
     * @param currentUser
     *            the user to set
     */
    protected abstract void setUser( SynoTecUser currentUser );
}
