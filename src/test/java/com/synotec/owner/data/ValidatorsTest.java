/*
 * Checks EmailValidator and PasswordValidator against sample strings, each of which breaks exactly
 * one rule.
 */
package com.synotec.owner.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.synotec.owner.core.validators.EmailValidator;
import com.synotec.owner.core.validators.PasswordValidator;

import org.junit.Test;

/** The rules sign-up and sign-in check an e-mail and a password against. */
public class ValidatorsTest {

    @Test
    public void emailNeedsAUserADomainAndATopLevelDomain() {
        EmailValidator validator = new EmailValidator();
        // Dots and a plus sign in the user part, and a subdomain, are all accepted.
        assertTrue(validator.isMailValid("jane.doe+park@mail.example.com"));
        assertFalse(validator.isMailValid("jane.doe@example"));
        assertFalse(validator.isMailValid("@example.com"));
        assertFalse(validator.isMailValid("jane doe@example.com"));
    }

    @Test
    public void passwordNeedsEightToFortyLettersAndDigitsWithoutSpacesNorTheName() {
        PasswordValidator validator = new PasswordValidator();
        assertTrue(validator.isPasswordValid("parking42"));
        assertFalse(validator.isPasswordValid("park42"));
        assertFalse(validator.isPasswordValid("parkingonly"));
        assertFalse(validator.isPasswordValid("12345678"));
        assertFalse(validator.isPasswordValid("parking 42"));
        // "p4" plus 39 letters makes 41 characters, one more than the limit of forty.
        assertFalse(validator.isPasswordValid("p4" + "a".repeat(39)));

        // isPasswordStrong also takes the e-mail: a password that contains the e-mail's user part,
        // in any case, is refused.
        assertFalse(validator.isPasswordStrong("Jane@example.com", "jane2024x"));
        assertTrue(validator.isPasswordStrong("Jane@example.com", "parking42"));
    }
}
