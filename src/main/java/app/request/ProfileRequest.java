/*
 * Profile calls against APIServices. Each method builds its request body with a fresh
 * ProfileParser and chains the reply into the inherited parseResult. Subscribers therefore get the
 * parser only when it reports ok, and get an IOException with the response code otherwise.
 */
package app.request;

import com.synotec.owner.core.domain.Profile;
import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.ProfileParser;

import javax.inject.Inject;

import io.reactivex.Single;

public class ProfileRequest extends BaseRequest<ProfileParser> {

    @Inject
    public ProfileRequest(APIServices services) {
        super(services);
        this.services = services;
    }

    public Single<ProfileParser> addProfile(Profile profile) {
        return this.services.addNewProfile(new ProfileParser().addNewProfile(profile)).flatMap(this::parseResult);
    }

    public Single<ProfileParser> completeProfile(Long userId, String firstName, String lastName,
                                              String phoneNumber, String brainTreeCustomerId) {
        // All five values travel in one body built by postItem, so the customer id is sent along
        // with the name and phone.
        return this.services.completeProfile(new ProfileParser().postItem(userId, firstName, lastName, phoneNumber, brainTreeCustomerId))
                .flatMap(this::parseResult);
    }

    public Single<ProfileParser> deleteProfile(Profile profile) {
        return this.services.deleteProfile(new ProfileParser().deleteProfile(profile)).flatMap(this::parseResult);
    }

    /**
     * Even this read sends a body built by ProfileParser.getProfiles rather than the bare client
     * id.
     */
    public Single<ProfileParser> getProfiles(Long clientId) {
        return this.services.getProfiles(new ProfileParser().getProfiles(clientId)).flatMap(this::parseResult);
    }
}
