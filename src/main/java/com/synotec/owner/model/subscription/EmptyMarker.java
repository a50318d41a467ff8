/*
 * Declares an empty final class with no members or behavior.
 */
package com.synotec.owner.model.subscription;

public final class EmptyMarker {}
