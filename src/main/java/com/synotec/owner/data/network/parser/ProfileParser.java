/*
 * Builds profile request bodies and turns profile responses into domain Profile objects. Each
 * builder method returns a new parser with only its own fields set. getProfiles() maps
 * extra.profiles into domain profiles, and getRefCode reads extra.carOwner.refCode. The nested
 * Profile class hides the domain one, so the domain type is written fully qualified everywhere.
 * getItem and the one-argument postItem always throw.
 */
package com.synotec.owner.data.network.parser;

import java.util.ArrayList;
import java.util.List;

import exceptions.NotImplementedException;

public class ProfileParser extends BaseParser<com.synotec.owner.core.domain.Profile> {
    private Long id;
    private Long ownerId;
    private String firstName;
    private String userComments;
    private String lastName;
    private String phone;
    private Extra extra;
    private Long userId;

    @Override
    public com.synotec.owner.core.domain.Profile getItem() {
        throw new NotImplementedException("No need to implement this");
    }

    public String getRefCode() {
        // Returns null unless both extra and its carOwner are present.
        if (extra != null && extra.carOwner != null) {
            return extra.carOwner.refCode;
        }

        return null;
    }

    /**
     * Copies only id and ownerId from the profile, so names and phone stay null.
     */
    public ProfileParser deleteProfile(com.synotec.owner.core.domain.Profile profile) {
        ProfileParser parser = new ProfileParser();
        parser.id = profile.getId();
        parser.ownerId = profile.getOwnerId();
        return parser;
    }

    public ProfileParser addNewProfile(com.synotec.owner.core.domain.Profile profile){
        ProfileParser parser = new ProfileParser();
        parser.id = profile.getId();
        parser.ownerId = profile.getOwnerId();
        parser.firstName = profile.getFirstName();
        parser.lastName = profile.getLastName();
        parser.phone = profile.getPhone();
        return parser;
    }

    /**
     * Rebuilds a domain profile from this parser's own top-level fields, not from extra.profile.
     */
    public com.synotec.owner.core.domain.Profile getAddedProfile() {
        return new com.synotec.owner.core.domain.Profile.Builder()
                .phone(phone)
                .lastName(lastName)
                .firstName(firstName)
                .ownerId(ownerId)
                .id(id)
                .build();
    }

    @Override
    public ProfileParser postItem(com.synotec.owner.core.domain.Profile item) {
        throw new NotImplementedException("No need to implement this");
    }

    /**
     * Unlike addNewProfile, this sets userId and comments in place of id and ownerId.
     */
    public ProfileParser postItem(Long userId, String firstName, String lastName, String phone, String comments) {
        ProfileParser parser = new ProfileParser();
        parser.userComments = comments;
        parser.userId = userId;
        parser.firstName = firstName;
        parser.lastName = lastName;
        parser.phone = phone;
        return parser;
    }

    /**
     * Carries only the user id. The response is read with the no-argument getProfiles.
     */
    public ProfileParser getProfiles(Long userId) {
        ProfileParser parser = new ProfileParser();
        parser.userId = userId;
        return parser;
    }

    public List<com.synotec.owner.core.domain.Profile> getProfiles() {
        List<com.synotec.owner.core.domain.Profile> profileList = new ArrayList<>();

        // Returns an empty list, never null, when extra or its profiles list is missing. Each
        // entry copies phone, names, ownerId and id, but not the active flag.
        if (extra != null && extra.profiles != null) {
            for (com.synotec.owner.data.network.parser.ProfileParser.Profile prof : extra.profiles) {
                profileList.add(new com.synotec.owner.core.domain.Profile.Builder()
                        .phone(prof.phone)
                        .lastName(prof.lastName)
                        .firstName(prof.firstName)
                        .ownerId(prof.ownerId)
                        .id(prof.id)
                        .build());
            }
        }
        return profileList;
    }

    private class Extra {
        private Owner carOwner;
        private List<Profile> profiles;
        private Profile profile;
    }

    private class Owner {
        private String refCode;
    }

    private class Profile {
        private Long id;
        private Long ownerId;
        private String firstName;
        private String lastName;
        private String phone;
        private boolean active = false;
    }
}
