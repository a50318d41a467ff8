/*
 * Holds string keys for car fields (id, make, model, year, color, plate, transmission) and the two
 * transmission values.
 */
package com.synotec.owner.core.utils

object CarsUtils {

    const val CAR_MAKE_OBJECT = "carMakeObject"
    const val CAR_MODEL_OBJECT = "carModelObject"
    const val CAR_ID = "carId"
    const val CAR_MAKE = "carMake"
    const val CAR_MODEL = "carModel"
    const val CAR_YEAR = "carYear"
    const val CAR_COLOR = "carColor"
    const val CAR_PLATE = "carPlate"

    const val MANUAL = "MANUAL"
    const val AUTOMATIC = "AUTOMATIC"
    const val TRANSMISSION = "transmission"
}
