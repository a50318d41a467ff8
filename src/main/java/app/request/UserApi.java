package app.request;

import com.synotec.owner.SynoTecOwnerApplication;
import com.synotec.owner.core.domain.users.SynoTecUser;
import com.synotec.owner.core.utils.preferences.PreferencesUtils;
import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.UserParser;

import javax.inject.Inject;

import ua.b_2;

public class UserApi extends BaseRequest<UserParser> {

    @Inject
    public UserApi(APIServices services) {
        super(services);
        this.services = services;
    }

    public b_2 signUp(SynoTecUser user, String password, String confirmPassword) {
        return services.signUp(new UserParser().postItem(user, password, confirmPassword))
                .l(this::parseResult)
                .p();
    }

    public b_2 confirmUser(Long userId) {
        return services.isConfirmed(new UserParser().postUserId(userId))
                .l(this::parseResult)
                .p();
    }

    public b_2 resetPassword(String email) {
        return services.resetPassword(new UserParser().resetPassword(email))
                .l(this::parseResult)
                .p();
    }

    public b_2 resendEmailConfirmation(Long userId) {
        return services.resendEmailConfirmation(new UserParser().postUserId(userId))
                .l(this::parseResult)
                .p();
    }

    public b_2 changePassword(String current, String password, String confirmPassword) {
        return services.changePassword(new UserParser().changePassword(current, password, confirmPassword))
                .l(this::parseResult)
                .p();
    }

    /**
     * Saves login/password pair to shared preferences.
     */
    public void saveCredentials(String login, String password) {
        PreferencesUtils.saveEmailSaved(SynoTecOwnerApplication.getAppContext(), login);
        PreferencesUtils.savePassword(SynoTecOwnerApplication.getAppContext(), password);
    }

    /**
     * Deletes login/password pair from shared preferences.
     */
    public void clearSavedCredentials() {
        PreferencesUtils.saveEmailSaved(SynoTecOwnerApplication.getAppContext(), null);
        PreferencesUtils.savePassword(SynoTecOwnerApplication.getAppContext(), null);
    }

    public b_2 logout(Long logoutId, String fcmToken) {
        return services.logout(new UserParser().logout(logoutId, fcmToken))
                .l(this::parseResult)
                .p();
    }

}
