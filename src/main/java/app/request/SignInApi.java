/*
 * Signs a user in with login and password, plus the FCM token and device id.
 * LoginParser.postSignIn builds the body.
 */
package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.LoginParser;

import javax.inject.Inject;

import io.reactivex.Single;

public class SignInApi extends BaseRequest<LoginParser> {

    @Inject
    public SignInApi(APIServices services) {
        super(services);
        this.services = services;
    }

    public Single<LoginParser> signIn(String login, String password, String fcmToken, String deviceId) {
        // postSignIn takes deviceId before fcmToken, the reverse of this method's order.
        return services.signIn(new LoginParser().postSignIn(login, password, deviceId, fcmToken))
                .flatMap(this::parseResult);
    }

}
