package ui.fonts

import android.graphics.Typeface

object FontHelper {

  /**
   * Creates a typeface derived from [typeface] with the given weight and italic style.
   */
  fun createTypeface(typeface: Typeface, finalFontWeight: Int, finalFontStyle: Boolean): Typeface {
    // Typeface.create with a weight needs API 28; weight runs 1 to 1000.
    return Typeface.create(typeface, finalFontWeight, finalFontStyle)
  }
}
