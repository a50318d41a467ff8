/*
 * Offers two independent password checks. isPasswordValid requires 8 to 40 characters with a
 * digit, a letter and no whitespace. isPasswordStrong rejects passwords that contain the
 * lowercased text before the first "@" of the email.
 */
package com.synotec.owner.core.validators;

import java.util.regex.Pattern;

public class PasswordValidator {

    //  Password rules：（Len >= 8 & Len <= 40，Number，English letters，and can't have blank space）
    private final Pattern PASSWORD_PATTERN = Pattern.compile("((?=.*\\d)(?=.*[a-zA-Z])(?=\\S+$).{8,40})");

    private boolean isPasswordUsingName(String email, String password) {
        String[] splitEmail = email.split("@");
        return  splitEmail.length > 0 && password.contains(splitEmail[0].toLowerCase());
    }

    public boolean isPasswordStrong(String email, String password) {
        return !isPasswordUsingName(email, password);
    }

    public boolean isPasswordValid(String password) {
        return PASSWORD_PATTERN.matcher(password).matches();
    }

}
