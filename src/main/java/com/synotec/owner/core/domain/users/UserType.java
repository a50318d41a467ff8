/*
 * Lists the two kinds of user: car owners and valets.
 */
package com.synotec.owner.core.domain.users;

public enum UserType {
    CAR_OWNER, VALET
}
