/*
 * Names the kinds of actor, with CAR_OWNER as the only value.
 */
package com.synotec.owner.core.domain.users;

public enum Actor {
	CAR_OWNER;
}
