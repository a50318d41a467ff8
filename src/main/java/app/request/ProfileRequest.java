package app.request;

import com.synotec.owner.core.domain.Profile;
import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.ProfileParser;

import javax.inject.Inject;

import ua.g_2;

/**
 * All four calls build their body with a fresh ProfileParser and pass the response through
 * parseResult. A response whose isOk is false fails with its code.
 */
public class ProfileRequest extends BaseRequest<ProfileParser> {

    @Inject
    public ProfileRequest(APIServices services) {
        super(services);
        this.services = services;
    }

    public g_2<ProfileParser> addProfile(Profile profile) {
        return this.services.addNewProfile(new ProfileParser().addNewProfile(profile)).l(this::parseResult);
    }

    public g_2<ProfileParser> completeProfile(Long userId, String firstName, String lastName,
                                              String phoneNumber, String brainTreeCustomerId) {
        return this.services.completeProfile(new ProfileParser().postItem(userId, firstName, lastName, phoneNumber, brainTreeCustomerId))
                .l(this::parseResult);
    }

    public g_2<ProfileParser> deleteProfile2(Profile profile) {
        return this.services.deleteProfile(new ProfileParser().deleteProfile(profile)).l(this::parseResult);
    }

    /**
     * The client id is sent inside a parser body rather than as a plain argument.
     */
    public g_2<ProfileParser> getProfiles2(Long clientId) {
        return this.services.getProfiles(new ProfileParser().getProfiles(clientId)).l(this::parseResult);
    }
}
