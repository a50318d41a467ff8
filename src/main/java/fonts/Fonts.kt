/*
 * Each public getter maps a weight to one of two asset files and passes both through load(): the
 * light file for 300 and 400, the semibold file for 500 and 700. load() creates FontManager from
 * the context's assets on first use, then asks it for the file.
 */
package fonts

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import com.synotec.owner.core.components.FontManager
import ui.fonts.FontHelper

/** The app's typefaces, loaded from the font assets through FontManager in the weights the screens use. */
object Fonts {
    private const val LIGHT_ASSET = "fonts/neris_light.otf"
    private const val SEMIBOLD_ASSET = "fonts/neris_semibold.otf"

    @JvmStatic
    fun getLightFont(context: Context?): Typeface? = load(context, LIGHT_ASSET, 300)

    @JvmStatic
    fun getRegularFont(context: Context?): Typeface? = load(context, LIGHT_ASSET, 400)

    @JvmStatic
    fun getMediumFont(context: Context?): Typeface? = load(context, SEMIBOLD_ASSET, 500)

    @JvmStatic
    fun getBoldFont(context: Context?): Typeface? = load(context, SEMIBOLD_ASSET, 700)

    private fun load(context: Context?, asset: String, weight: Int): Typeface? {
        // A null context yields null rather than a font, and callers must handle that.
        if (context == null) return null
        if (FontManager.getInstance() == null) FontManager.init(context.assets)
        // A file that FontManager cannot supply also yields null.
        val typeface = FontManager.getInstance().getFont(asset) ?: return null
        // Weights other than the file's own need API 28; older versions keep the file's weight.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) FontHelper.createTypeface(typeface, weight, false) else typeface
    }
}
