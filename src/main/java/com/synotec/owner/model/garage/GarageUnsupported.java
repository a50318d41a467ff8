/*
 * Declares an empty final class with no fields or methods.
 */
package com.synotec.owner.model.garage;

public final class GarageUnsupported {
}
