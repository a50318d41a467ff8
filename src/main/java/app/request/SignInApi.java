package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.LoginParser;

import javax.inject.Inject;

import ua.g_2;

public class SignInApi extends BaseRequest<LoginParser> {

    @Inject
    public SignInApi(APIServices services) {
        super(services);
        this.services = services;
    }

    public g_2<LoginParser> signIn(String login, String password, String fcmToken, String deviceId) {
        return services.signIn(new LoginParser().postSignIn(login, password, deviceId, fcmToken))
                .l(this::parseResult);
    }

}
