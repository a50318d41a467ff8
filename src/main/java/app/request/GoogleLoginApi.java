/*
 * Handles the Google side of login. googleAuth posts the Google token and the user's name to the
 * server through LoginParser and parseResult. signOutGoogle only ends the local Google Sign-In
 * session. The two methods do not depend on each other.
 */
package app.request;

import android.content.Context;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.LoginParser;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import javax.inject.Inject;

import io.reactivex.Single;

public class GoogleLoginApi extends BaseRequest<LoginParser> {

    @Inject
    public GoogleLoginApi(APIServices services) {
        super(services);
        this.services = services;
    }

    public Single<LoginParser> googleAuth(String token, String firstName, String lastName ) {
        return services.googleAuth(new LoginParser().postGoogleAuth(token, firstName, lastName))
                .flatMap(this::parseResult);
    }

    /**
     * Builds a client with the default sign-in options and calls signOut. The returned Task is not
     * observed, so the caller is not told whether it finished.
     */
    public void signOutGoogle(Context mContext){

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .build();

        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);

        mGoogleSignInClient.signOut();

    }


}
