/*
 * Builds user account request bodies: email and password credentials, password reset and change,
 * user id, and logout. Each method returns a new parser with only its own fields set, so every
 * other field stays null. getItem always returns null.
 */
package com.synotec.owner.data.network.parser;

import android.os.Build;

import com.synotec.owner.core.domain.users.Actor;
import com.synotec.owner.core.domain.users.SynoTecUser;

public class UserParser extends BaseParser<SynoTecUser> {
    private String email;
    private String password;
    private String newPassword;
    private String oldPassword;
    private String osVersion;
    private String model;
    private String manufacturer;
    private String refCode;
    private String actor;
    private Long userId;
    private String deviceId;
    private String appVersion;

    @Override
    public SynoTecUser getItem() {
        return null;
    }

    @Override
    public UserParser postItem(SynoTecUser item) {
        UserParser parser = new UserParser();
        parser.email = item.getEmail();
        parser.password = item.getPassword();
        return parser;
    }

    public UserParser postUserId(Long item) {
        UserParser userParser = new UserParser();
        userParser.userId = item;
        return userParser;
    }


    /**
     * Starts from the email and password copy made by postItem(item), then adds refCode, the app
     * version and device details read from android.os.Build.
     */
    public UserParser postItem(SynoTecUser item, String refCode, String version) {
        UserParser parser = postItem(item);
        parser.refCode = refCode;
        parser.appVersion = version;
        parser.model = Build.MODEL;
        // The SDK level is sent as text; for example, 33 becomes the string "33".
        parser.osVersion = String.valueOf(Build.VERSION.SDK_INT);
        parser.manufacturer = Build.MANUFACTURER;
        return parser;
    }

    public UserParser resetPassword(String email) {
        UserParser parser = new UserParser();
        parser.email = email;
        return parser;
    }

    public UserParser changePassword(String email, String currentPass, String newPass) {
        UserParser parser = new UserParser();
        parser.email = email;
        parser.oldPassword = currentPass;
        parser.newPassword = newPass;
        return parser;
    }

    public UserParser logout(Long userId, String deviceId) {
        UserParser parser = new UserParser();
        parser.userId = userId;
        parser.deviceId = deviceId;
        // Logout always names the caller as a car owner, using the name of the Actor enum
        // constant.
        parser.actor = Actor.CAR_OWNER.name();
        return parser;
    }

}
