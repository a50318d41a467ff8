/*
 * Builds display strings from names, handling null or empty parts.
 */
package com.synotec.owner.core.utils;

import common.ValueUtils;

public class StringUtils {
    public static String getCapitalizedString(String text) {
        // text must be non-null and have at least one character, or substring throws; "mARIA"
        // becomes "Maria".
        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }

    public static String getFullName(String name, String lastName) {
        // trim removes the separating space when one part is missing, so ("Ana", null) gives
        // "Ana".
        return (ValueUtils.defaultIfNull(name, "") + " " + ValueUtils.defaultIfNull(lastName, "")).trim();
    }

    public static String getFullNameByLastName(String name, String lastName) {
        return (ValueUtils.defaultIfNull(lastName, "") + " " + ValueUtils.defaultIfNull(name, "")).trim();
    }

    public static String getFullNameWithComma(String name, String lastName) {
        name = ValueUtils.defaultIfNull(name, "");
        lastName = ValueUtils.defaultIfNull(lastName, "");

        if (name.equals("") && lastName.equals("")) {
            return "";
        }

        if (lastName.equals("")) {
            return name.trim();
        }

        if (name.equals("")) {
            return lastName.trim();
        }

        // Example: ("John", "Doe") gives "Doe, John"; the checks above ensure the comma appears
        // only when both parts are present.
        return (lastName + ", " + name).trim();
    }
}
