/*
 * Checks an email address against one regex that must match the whole string, with no trimming
 * first.
 */
package com.synotec.owner.core.validators;

import java.util.regex.Pattern;

public class EmailValidator {

    /**
     * The local part is 1 to 100 of the listed characters; "+-/" is a range covering + , - . and
     * /. The domain needs at least one dot-separated label.
     */
    private final Pattern EMAIL_PATTERN = Pattern
            .compile("[a-zA-Z0-9.!#$%&ñÑ'*+-/=?^_" +
                    "`áéíóúAÉÍÓÚ{|}~]{1,100}" +
                    "@[a-zA-Z0-9][a-zA-Z0-9-]{0,100}" +
                    "(\\.[a-zA-Z0-9][a-zA-Z0-9-]{0,20})+");

    public boolean isMailValid(String email) {
        return EMAIL_PATTERN.matcher(email).matches();
    }

}
